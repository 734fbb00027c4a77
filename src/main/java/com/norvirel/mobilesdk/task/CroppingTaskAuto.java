package com.norvirel.mobilesdk.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.norvirel.mobilesdk.util.Utils;

import cvlib.zcard.ZPassport;

/**
 * Turns an already cropped pixel array into a bitmap off the UI thread. The base class then
 * delivers it on the UI thread.
 */
public class CroppingTaskAuto extends CroppingTaskBase {
	private static final String logTag = CroppingTaskAuto.class.getName();

	private ZPassport zcard;
	private int[] croppedPixels;
	private int outputHeight;
	protected Activity cssnActivity;

	public CroppingTaskAuto(Activity cssnActivity, ZPassport zcard, int[] croppedImage,
			int width, int height) {
		this.cssnActivity = cssnActivity;
		this.zcard = zcard;
		this.croppedPixels = croppedImage;
		// The width goes into the inherited resizeWidth field. The height is kept in outputHeight,
		// not in the base resizeHeight field.
		this.resizeWidth = width;
		this.outputHeight = height;

	}

	@Override
	protected void onPreExecute() {
		notifyCroppingStarted(cssnActivity);

	}

	@Override
	protected Void doInBackground(String... params) {
		buildCroppedBitmap(croppedPixels, resizeWidth, outputHeight);
		return null;

	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		notifyCroppingFinished(cssnActivity, croppedBitmap);

		// Drops the reference once it has been handed to the listener.
		croppedBitmap = null;
	}

	private void buildCroppedBitmap(int croppedImage[], int resizeWidthIn, int resizeHeightIn) {


		int targetWidth = 0;
		int targetHeight = 0;
		Bitmap croppedCard = null;
		Utils.appendLog("Cropping TaskAuto", "processCapturedImage(int[] "
				+ croppedImage + ", int " + resizeWidthIn + ", int "
				+ resizeHeightIn + ")");
		try {
			// the pixels come at the detected card size; the requested size is applied by scaling
			targetWidth = zcard.i();
			targetHeight = zcard.j();
			Utils.appendLog("Cropping TaskAuto", "processCapturedImage width "
					+ targetWidth + " height " + targetHeight);
			croppedCard = Bitmap.createBitmap(targetWidth, targetHeight,
					Bitmap.Config.ARGB_8888);
			// croppedImage holds zcard.i() * zcard.j() ints with a row stride of zcard.i(). Any
			// exception is logged and leaves croppedBitmap null, so the listener receives null.
			croppedCard.setPixels(croppedImage, 0, targetWidth, 0, 0, targetWidth,
					targetHeight);
			// Scaling runs for any nonzero pair, including negative values. createScaledBitmap
			// rejects those, and the catch then leaves croppedBitmap null.
			if ((resizeWidthIn != 0) && (resizeHeightIn != 0)) {

				// resize the bitmap to fit the specified dimensions
				croppedBitmap = Bitmap.createScaledBitmap(croppedCard,
						resizeWidthIn, resizeHeightIn, true);

			} else {
				croppedBitmap = croppedCard;
			}
			Utils.appendLog("Cropping TaskAuto", "croppedCard ");

		} catch (Exception e) {
			Log.e(logTag, e.getMessage(), e);
		}
	}
}
