package com.norvirel.mobilesdk.detect;

import android.hardware.Camera;

import cvlib.zcard.ZPassport;

/** Receives what the camera previews capture: a taken picture, or a detected and cropped card. */
public interface PictureTakenListener {

	/** Called with the JPEG of a picture taken by the manual preview. */
	void processPictureTaken(Camera camera, byte[] data);

	/** Called with the cropped ARGB pixels of a card found by the automatic preview. */
	void processDetected(int[] croppedImage, ZPassport zcard);
}
