package com.norvirel.mobilesdk.detect;

import android.hardware.Camera;
import android.os.Bundle;

import com.norvirel.mobilesdk.VelmeNoController;
import com.norvirel.mobilesdk.task.CroppingTaskAuto;

import cvlib.zcard.ZPassport;

/**
 * 
 * <h2>Description</h2> Activity which captures the card using the automatic
 * detection of the SDK and crops the detected image.
 * 
 */
public class CameraCardDetectAuto extends CameraCardDetectActivityBase {

	@SuppressWarnings("unused")
	private static final String TAG = CameraCardDetectAuto.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// In AUTOMATIC mode, results arrive through processDetected, which the preview calls once
		// it has a crop.
		super.onCreate(savedInstanceState, Mode.AUTOMATIC);
	}

	/**
	 * Left empty because automatic mode captures from preview frames, not from taken pictures.
	 */
	@Override
	public void processPictureTaken(Camera camera, byte[] data) {

	}

	@Override
	public void processDetected(int[] croppedImage, ZPassport zcard)
	{
		// Cropping runs in a task sized by the controller's width and height.
		new CroppingTaskAuto(this, zcard, croppedImage, VelmeNoController.getInstance().getWidth(),
				VelmeNoController.getInstance().getHeight()).execute();
	}

}
