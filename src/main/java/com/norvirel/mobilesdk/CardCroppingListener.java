package com.norvirel.mobilesdk;

import android.app.Activity;
import android.graphics.Bitmap;

/** Interface used to define methods to be called in response to card cropping end points. */
public interface CardCroppingListener
{
	/** Called when cropping starts, e.g. to display a spinner or similar loading UI. */
	public void onCardCroppingStart(Activity activity);

	/**
	 * Passes the result of the card cropping.
	 * 
	 * @param bitmap
	 *            the bitmap of the cropped card
	 */
	public void onCardCroppingFinish(Bitmap bitmap);

	/** Called with the PDF417 result when it's available. */
	public void onPDF417Finish(String base64String);
}
