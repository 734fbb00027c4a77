package com.norvirel.mobilesdk;

/** Interface used to hand the cloud service's parsed answers to the host. */
public interface WebServiceListener
{
	/** Called with the answer to a licence key activation. */
	public void onActivateLicenseKeyFinish(LicenseActivationDetails details);

	/** Called with the answer to a licence key validation. */
	public void onValidateLicenseKeyFinish(LicenseDetails details);

	/** Called with the card that the service read from the uploaded images. */
	public void onCardProcessingFinish(Card card);

	/**
	 * Called when a request fails.
	 * 
	 * @param errorType
	 *            an {@link ErrorType} code
	 * @param message
	 *            the task's text for the failure
	 */
	public void onWebServiceError(int errorType, String message);
}
