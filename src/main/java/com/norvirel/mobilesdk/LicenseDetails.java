/*
 * Holds the account and license-key details for a customer: flags for which document types are
 * allowed, a process string for each of them, contact names, the authorization response and the
 * web response. Every field is set and read through plain accessors with no validation. The nested
 * Factory builds a field-by-field copy, so holders can pass a snapshot on and later changes
 * through setters on one object do not reach the other.
 */
package com.norvirel.mobilesdk;

public class LicenseDetails {

	/**
	 * Read through accountStatus(), not an is-prefixed getter like the other flags.
	 */
	private boolean accountStatus;
	private boolean addressVerification;
	private boolean barcodeAllowed;
	/**
	 * Each document type has an allowed flag and a processes string side by side; the strings are
	 * stored as given and never parsed here.
	 */
	private String barcodeProcesses;
	private String companyName;
	private String customerName;
	private boolean driversLicenseAllowed;
	private String driversLicenseProcesses;
	private String email;
	private boolean insuranceAllowed;
	private String insuranceProcesses;
	private boolean licenseKeyActivated;
	private boolean passportAllowed;
	private String passportProcesses;
	private String responseCodeAuthorization;
	private String responseMessageAuthorization;
	private String softwareProvider;
	/**
	 * Held as a String here, unlike the int code in LicenseActivationDetails, so comparing the two
	 * needs a conversion.
	 */
	private String webResponseCode;
	private String webResponseDescription;

	public boolean accountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(boolean accountStatus) {
		this.accountStatus = accountStatus;
	}

	public boolean isAddressVerification() {
		return addressVerification;
	}

	public void setAddressVerification(boolean addressVerification) {
		this.addressVerification = addressVerification;
	}

	public boolean isBarcodeAllowed() {
		return barcodeAllowed;
	}

	public void setBarcodeAllowed(boolean barcodeAllowed) {
		this.barcodeAllowed = barcodeAllowed;
	}

	public String getBarcodeProcesses() {
		return barcodeProcesses;
	}

	public void setBarcodeProcesses(String barcodeProcesses) {
		this.barcodeProcesses = barcodeProcesses;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public boolean isDriversLicenseAllowed() {
		return driversLicenseAllowed;
	}

	public void setDriversLicenseAllowed(boolean driversLicenseAllowed) {
		this.driversLicenseAllowed = driversLicenseAllowed;
	}

	public String getDriversLicenseProcesses() {
		return driversLicenseProcesses;
	}

	public void setDriversLicenseProcesses(String driversLicenseProcesses) {
		this.driversLicenseProcesses = driversLicenseProcesses;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isInsuranceAllowed() {
		return insuranceAllowed;
	}

	public void setInsuranceAllowed(boolean insuranceAllowed) {
		this.insuranceAllowed = insuranceAllowed;
	}

	public String getInsuranceProcesses() {
		return insuranceProcesses;
	}

	public void setInsuranceProcesses(String insuranceProcesses) {
		this.insuranceProcesses = insuranceProcesses;
	}

	/**
	 * The setter takes a parameter named isLicenseKeyActivated but writes licenseKeyActivated.
	 */
	public boolean isLicenseKeyActivated() {
		return licenseKeyActivated;
	}

	public void setLicenseKeyActivated(boolean isLicenseKeyActivated) {
		this.licenseKeyActivated = isLicenseKeyActivated;
	}

	public boolean isPassportAllowed() {
		return passportAllowed;
	}

	public void setPassportAllowed(boolean passportAllowed) {
		this.passportAllowed = passportAllowed;
	}

	public String getPassportProcesses() {
		return passportProcesses;
	}

	public void setPassportProcesses(String passportProcesses) {
		this.passportProcesses = passportProcesses;
	}

	public String getResponseCodeAuthorization() {
		return responseCodeAuthorization;
	}

	public void setResponseCodeAuthorization(String responseCodeAuthorization) {
		this.responseCodeAuthorization = responseCodeAuthorization;
	}

	public String getResponseMessageAuthorization() {
		return responseMessageAuthorization;
	}

	public void setResponseMessageAuthorization(
			String responseMessageAuthorization) {
		this.responseMessageAuthorization = responseMessageAuthorization;
	}

	public String getSoftwareProvider() {
		return softwareProvider;
	}

	public void setSoftwareProvider(String softwareProvider) {
		this.softwareProvider = softwareProvider;
	}

	public String getWebResponseCode() {
		return webResponseCode;
	}

	public void setWebResponseCode(String webResponseCode) {
		this.webResponseCode = webResponseCode;
	}

	public String getWebResponseDescription() {
		return webResponseDescription;
	}

	public void setWebResponseDescription(String webResponseDescription) {
		this.webResponseDescription = webResponseDescription;
	}

	/**
	 * Copying helper kept beside LicenseDetails so it can reach the private fields directly.
	 */
	public static class Factory{
		/*
		 * Creates a standard copy of a single object.
		 */
		public static LicenseDetails copy(LicenseDetails instance){
			// Stays null when no instance is given, so copy(null) returns null instead of
			// throwing.
			LicenseDetails retVal = null;

			// Only a non-null source produces a new object.
			if(instance != null){
				retVal = new LicenseDetails();
				// Each of the nineteen fields is copied by assignment; Java strings cannot change,
				// so sharing their references still leaves the copy and the source independent. A
				// field added to the class must also be added here, or copies will hold its
				// default value.
				retVal.accountStatus = instance.accountStatus;
				retVal.addressVerification = instance.addressVerification;
				retVal.barcodeAllowed = instance.barcodeAllowed;
				retVal.barcodeProcesses = instance.barcodeProcesses;
				retVal.companyName = instance.companyName;
				retVal.customerName = instance.customerName;
				retVal.driversLicenseAllowed = instance.driversLicenseAllowed;
				retVal.driversLicenseProcesses = instance.driversLicenseProcesses;
				retVal.email = instance.email;
				retVal.insuranceAllowed = instance.insuranceAllowed;
				retVal.insuranceProcesses = instance.insuranceProcesses;
				retVal.licenseKeyActivated = instance.licenseKeyActivated;
				retVal.passportAllowed = instance.passportAllowed;
				retVal.passportProcesses = instance.passportProcesses;
				retVal.responseCodeAuthorization = instance.responseCodeAuthorization;
				retVal.responseMessageAuthorization = instance.responseMessageAuthorization;
				retVal.softwareProvider = instance.softwareProvider;
				retVal.webResponseCode = instance.webResponseCode;
				retVal.webResponseDescription = instance.webResponseDescription;
			}

			return retVal;
		}
	}
}
