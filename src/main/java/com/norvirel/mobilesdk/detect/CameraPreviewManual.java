package com.norvirel.mobilesdk.detect;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.zcardcapture.ViewBracketsView;
import com.norvirel.mobilesdk.util.Utils;

/**
 * 
 * <h2>Description</h2> Extends CameraPreviewBase for the Manual mode: a tap focuses and takes
 * one picture, which goes to the PictureTakenListener.
 * 
 */
public class CameraPreviewManual extends CameraPreviewBase {

	@SuppressWarnings("hiding")
	private static final String TAG = CameraPreviewManual.class.getName();

	/** The brackets drawn over the preview; null on tablets. */
	protected ViewBracketsView viewBracketsView;

	public CameraPreviewManual(Activity activity, int cameraId, ViewBracketsView viewBracketsView,
			LayoutMode mode, Intent intent, int width, int height, PictureTakenListener pictureTakenListener) {
		super(activity, mode, cameraId, intent.getIntExtra("CARDTYPE", -1), width, height, pictureTakenListener);
		this.viewBracketsView = viewBracketsView;
	}

	@Override
	protected void doSurfaceChanged(int width, int height) {
		Utils.appendLog(TAG, "doSurfaceChanged(" + width + ", " + height + ")");
		if (paused) {
			return;
		}

		cameraDevice.stopPreview();
		cameraParameters = cameraDevice.getParameters();
		currentPreviewSize = getClosestPreviewSize(width, height);
		currentPictureSize = getBestPictureSize(currentPreviewSize);
		setupCameraParameters(cameraParameters, isPortrait());

		try {
			cameraDevice.setPreviewDisplay(surfaceHolder);
			cameraDevice.startPreview();
		} catch (Exception e) {
			Utils.appendLog(TAG, "Failed to start preview: " + e.getMessage());
			Toast.makeText(activity, "Can't start preview", Toast.LENGTH_LONG).show();
		}

		if (readyListener != null) {
			readyListener.onPreviewReady();
		}
	}

	/** The supported preview size nearest to the surface, by |dw|+|dh|. */
	private Camera.Size getClosestPreviewSize(int width, int height) {
		Camera.Size closest = null;
		for (Camera.Size size : supportedPreviewSizes) {
			if (closest == null || Math.abs(size.width - width) + Math.abs(size.height - height)
					< Math.abs(closest.width - width) + Math.abs(closest.height - height)) {
				closest = size;
			}
		}
		return closest;
	}

	/** A tap, while capture is enabled, shows the hint and focuses; the picture follows the focus. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && captureEnabled && cameraDevice != null) {
			captureEnabled = false;
			((CameraCardDetectActivityBase) activity).setHoldSteadyTextVisibility(View.VISIBLE);
			cameraDevice.autoFocus(this);
		}
		return true;
	}

	/** Takes the picture whether or not the focus succeeded, and hands its JPEG on. */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				detectListener.processPictureTaken(camera, data);
			}
		});
	}
}
