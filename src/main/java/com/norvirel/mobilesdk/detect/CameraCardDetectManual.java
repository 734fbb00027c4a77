/*
 * Runs the capture screen in MANUAL mode. processPictureTaken turns each picture the preview
 * delivers into a new CroppingTaskManual, passing the camera, the raw bytes and the controller's
 * target width and height. processDetected does nothing in this mode.
 */
package com.norvirel.mobilesdk.detect;

import android.hardware.Camera;
import android.os.Bundle;

import com.norvirel.mobilesdk.VelmeNoController;
import com.norvirel.mobilesdk.task.CroppingTaskManual;

import cvlib.zcard.ZPassport;

/**
 * 
 * <h2>Description</h2> Activity which captures the card from a picture taken
 * by the user and crops it.
 * 
 */


public class CameraCardDetectManual extends CameraCardDetectActivityBase {

	@SuppressWarnings("unused")
	private static final String TAG = CameraCardDetectManual.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState, Mode.MANUAL);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override 
	protected void onPause() { 
		super.onPause();

	}

	@Override
	public void processPictureTaken(Camera mCamera, byte[] data) {
		// Each call creates and starts a separate task. The size comes from the controller
		// singleton, not from the Intent extras.
		new CroppingTaskManual(this, mCamera, data, VelmeNoController.getInstance().getWidth(), VelmeNoController.getInstance().getHeight()).execute();
	}

	@Override
	public void processDetected(int[] croppedImageData, ZPassport zpassport) {

	}
	
}
