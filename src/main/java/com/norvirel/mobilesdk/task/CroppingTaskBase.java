/*
 * Base for background cropping tasks. Subclasses fill croppedBitmap off the UI thread and call the
 * two static notifiers. The notifiers update the shared AppContext flags and pass start and finish
 * events to the card cropping listener registered with VelmeNoController, if any.
 */
package com.norvirel.mobilesdk.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;

import com.norvirel.mobilesdk.AppContext;
import com.norvirel.mobilesdk.VelmeNoController;
import com.norvirel.mobilesdk.TaskState;

public abstract class CroppingTaskBase extends
		AsyncTask<String, Void, Void> {

	@SuppressWarnings("unused")
	private static final String logTag = CroppingTaskBase.class
			.getName();

	protected int resizeWidth;

	public int resizeHeight;

	protected byte[] photoData;

	protected Camera camera;

	protected Bitmap croppedBitmap = null;

	protected Activity activity;

	protected static void notifyCroppingFinished(Activity cssnActivity,
			final Bitmap croppedBitmap) {
		// Posting to the UI thread lets any thread call this. The activity is finished before the
		// listener gets the bitmap, which may be null.
		cssnActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AppContext.getInstance().setCroppingState(
						TaskState.FINISHED);
				cssnActivity.finish();
				if (VelmeNoController.getInstance()
						.getCardCroppingListener() != null) {
					VelmeNoController.getInstance()
							.getCardCroppingListener()
							.onCardCroppingFinish(croppedBitmap);
				}
				AppContext.getInstance().setCropping(false);
			}
		});
	}

	protected static void notifyCroppingStarted(final Activity activity) {
		// The cropping flag is set at once on the calling thread, before the start callback is
		// posted. It stays true until the finish notifier clears it.
		AppContext.getInstance().setCropping(true);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (VelmeNoController.getInstance()
						.getCardCroppingListener() != null) {
					VelmeNoController.getInstance()
							.getCardCroppingListener()
							.onCardCroppingStart(activity);
				}
			}
		});
	}
}
