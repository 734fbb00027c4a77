/*
 * Carries the outcome of a license-key activation: a numeric web response code and its description
 * plus an activated flag and its description, filled through the four-argument constructor or the
 * setters.
 */
package com.norvirel.mobilesdk;

public class LicenseActivationDetails {
	
	private String webResponseDescription;
	private String isLicenseKeyActivatedDescription;
	private int webResponseCode;
	private boolean isLicenseKeyActivated;
	
	/**
	 * Leaves both strings null, the code 0 and the flag false until the setters run.
	 */
	public LicenseActivationDetails() {

	}

	/**
	 * Copies the four arguments into the fields as given, with no checks.
	 */
	public LicenseActivationDetails(String webResponseDescription,
			String isLicenseKeyActivatedDescscription, int webResponseCode,
			boolean isLicenseKeyActivated) {
		super();
		this.webResponseDescription = webResponseDescription;
		this.isLicenseKeyActivatedDescription = isLicenseKeyActivatedDescscription;
		this.webResponseCode = webResponseCode;
		this.isLicenseKeyActivated = isLicenseKeyActivated;
	}

	public String getWebResponseDescription() {
		return webResponseDescription;
	}

	public void setWebResponseDescription(String webResponseDescription) {
		this.webResponseDescription = webResponseDescription;
	}

	/**
	 * The accessors spelled Descscription read and write isLicenseKeyActivatedDescription; callers
	 * must use that spelling.
	 */
	public String getIsLicenseKeyActivatedDescscription() {
		return isLicenseKeyActivatedDescription;
	}

	public void setIsLicenseKeyActivatedDescscription(
			String isLicenseKeyActivatedDescscription) {
		this.isLicenseKeyActivatedDescription = isLicenseKeyActivatedDescscription;
	}

	public int getWebResponseCode() {
		return webResponseCode;
	}

	public void setWebResponseCode(int webResponseCode) {
		this.webResponseCode = webResponseCode;
	}

	/**
	 * Reads the activated flag.
	 */
	public boolean isIsLicenseKeyActivated() {
		return isLicenseKeyActivated;
	}

	public void setIsLicenseKeyActivated(boolean isLicenseKeyActivated) {
		this.isLicenseKeyActivated = isLicenseKeyActivated;
	}
	

}
