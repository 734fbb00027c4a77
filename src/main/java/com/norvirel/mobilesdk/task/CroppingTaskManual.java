/*
 * Crops a card out of a still camera photo as a background task. onPreExecute stops the camera
 * preview and signals start. doInBackground writes the JPEG bytes to a temporary private file,
 * decodes that file, and asks zcardany to detect and crop the card. onPostExecute hands the
 * result, which is null on failure, to the base finish notifier.
 */
package com.norvirel.mobilesdk.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;

import cvlib.zcard.zcardany;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CroppingTaskManual extends CroppingTaskBase {

	private static final String logTag = CroppingTaskManual.class.getName();

	public CroppingTaskManual(Activity cssnActivity, Camera camera,
			byte[] photoData, int resizeWidth, int resizeHeight) {
		this.activity = cssnActivity;
		this.camera = camera;
		this.photoData = photoData;
		this.resizeWidth = resizeWidth;
		this.resizeHeight = resizeHeight;
	}

	@Override
	protected void onPreExecute() {
		camera.stopPreview();
		notifyCroppingStarted(activity);
	}

	@Override
	protected Void doInBackground(String... params) {
		// Clearing photoData after the save drops this task's reference to the JPEG bytes before
		// the heavier decoding step.
		boolean success = savePhoto(photoData);
		photoData = null;

		// A failed save skips cropping, so the listener receives a null bitmap.
		if (!success) {
			if (this.croppedBitmap != null) {
				this.croppedBitmap.recycle();
			}
			this.croppedBitmap = null;
			return null;
		}

		cropFromSavedPhoto(resizeWidth);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		notifyCroppingFinished(activity, croppedBitmap);

		croppedBitmap = null;
	}

	/**
	 * Saves the photo to a temporary file in the app's private folder.
	 * 
	 * @param jpeg
	 *            - content of the photo
	 * @return true if success false otherwise
	 */
	protected boolean savePhoto(byte[] jpeg) {
		boolean retVal = false;
		// cropFromSavedPhoto reads and then deletes this same folder and cssnTempPhoto.jpg path,
		// so both methods must use the same names.
		File fileFolder = activity.getDir("VelmeNo", Context.MODE_PRIVATE);

		File photoFile = new File(fileFolder, "cssnTempPhoto.jpg");

		if (photoFile.exists()) {
			photoFile.delete();
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(photoFile);
			fos.write(jpeg);
			// Set only after the whole array is written; an IOException while opening or writing
			// leaves it false.
			retVal = true;
		} catch (IOException ex) {
			Log.e(logTag, "Exception while saving the photo ..", ex);
		} finally {
			if (fos != null) {
				try {
					fos.close();
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return retVal;
	}

	private void cropFromSavedPhoto(int resizeWidth) {
		System.gc();
		zcardany zcard = null;
		croppedBitmap = null;
		FileInputStream fis = null;

		try {
			zcard = new zcardany();
			zcard.create();
			// get the target size
			int targetWidth = 1008;
			int targetHeight = 637;

			if (resizeWidth != 0) {
				targetWidth = resizeWidth;
			}
			// Zero keeps the default, and the crop is driven by the height. For example,
			// resizeHeight 0 calls crop(637), while resizeHeight 480 calls crop(480).
			if (resizeHeight != 0) {
				targetHeight = resizeHeight;
			}

			// read saved buffer
			File fileFolder = activity.getDir("VelmeNo",
					Context.MODE_PRIVATE);

			File photoFile = new File(fileFolder, "cssnTempPhoto.jpg");
			try {
				fis = new FileInputStream(photoFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			Bitmap bm = BitmapFactory.decodeStream(fis);
			int imgWidth = bm.getWidth();
			int imgHeight = bm.getHeight();

			// Holds one ARGB int per pixel in row-major order with stride imgWidth, which is the
			// layout detectBuffer receives.
			int[] buffer = new int[imgWidth * imgHeight];
			if (buffer != null) {
				bm.getPixels(buffer, 0, imgWidth, 0, 0, imgWidth, imgHeight);

				// Only a detection result of 1 leads to a crop; any other result leaves
				// croppedBitmap null.
				if (zcard.detectBuffer(buffer, imgWidth, imgHeight) == 1) {
					int[] cardCroppedPixels = zcard.crop(targetHeight);

					int cropWidth = zcard.getCropWidth();
					int cropHeight = zcard.getCropHeight();
					// The bitmap takes the size zcardany reports, not the requested target size.
					if (cardCroppedPixels != null && cropWidth != 0
							&& cropHeight != 0) {
						croppedBitmap = Bitmap.createBitmap(cropWidth,
								cropHeight, Bitmap.Config.ARGB_8888);
						croppedBitmap.setPixels(cardCroppedPixels, 0,
								cropWidth, 0, 0, cropWidth, cropHeight);
					}
				}
			}
		} catch (Exception e) {
			Log.e(logTag, e.getMessage(), e);
		} finally {
			// The temporary photo is deleted whether or not cropping succeeded.
			try {
				File fileFolder = activity.getDir("VelmeNo",
						Context.MODE_PRIVATE);
				File photoFile = new File(fileFolder, "cssnTempPhoto.jpg");
				photoFile.delete();
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		zcard.release();
		zcard = null;

	}
}
