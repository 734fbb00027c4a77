package com.norvirel.mobilesdk.detect;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norvirel.mobilesdk.AppContext;
import com.norvirel.mobilesdk.util.Utils;

import java.util.List;

/**
 * 
 * <h2>Description</h2> The camera preview shared by the capture screens. It takes the camera
 * from AppContext when its surface is created and gives it back when the surface is destroyed.
 * Subclasses start the preview in doSurfaceChanged. The camera is AppContext's, whatever the
 * cameraId, and the card type and crop size are the activity's business.
 * 
 */
public abstract class CameraPreviewBase extends SurfaceView implements
		SurfaceHolder.Callback, Camera.AutoFocusCallback {

	@SuppressWarnings("unused")
	private static final String TAG = CameraPreviewBase.class.getName();

	/** How the view is sized inside its parent. */
	public enum LayoutMode {
		/** The view keeps the preview's aspect ratio and fits inside its parent. */
		FitToParent
	}

	/** Told each time the preview has been set up. */
	public interface PreviewReadyCallback {
		void onPreviewReady();
	}

	protected Activity activity;
	protected Camera cameraDevice;
	protected Camera.Parameters cameraParameters;
	protected SurfaceHolder surfaceHolder;
	protected boolean paused;
	protected Camera.Size currentPreviewSize;
	protected Camera.Size currentPictureSize;
	protected List<Camera.Size> supportedPreviewSizes;
	protected PreviewReadyCallback readyListener;
	protected PictureTakenListener detectListener;
	protected boolean captureEnabled = true;

	protected LayoutMode layoutMode;

	public CameraPreviewBase(Activity activity, LayoutMode layoutMode, int cameraId, int cardType,
			int width, int height, PictureTakenListener pictureTakenListener) {
		super(activity);
		this.activity = activity;
		this.layoutMode = layoutMode;
		this.detectListener = pictureTakenListener;

		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Utils.appendLog(TAG, "surfaceCreated");
		paused = false;
		cameraDevice = AppContext.getInstance().getCamera();
		supportedPreviewSizes = cameraDevice.getParameters().getSupportedPreviewSizes();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		doSurfaceChanged(w, h);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		paused = true;
		AppContext.getInstance().releaseCamera();
		cameraDevice = null;
	}

	/** Sets the preview up for a surface of the given size and starts it. */
	protected abstract void doSurfaceChanged(int width, int height);

	public boolean isPortrait() {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Returns the largest supported picture size with the preview's aspect ratio, else the
	 * largest supported picture size.
	 */
	protected Camera.Size getBestPictureSize(Camera.Size preview) {
		Camera.Size best = null;
		Camera.Size largest = null;
		for (Camera.Size size : cameraDevice.getParameters().getSupportedPictureSizes()) {
			if (largest == null || size.width * size.height > largest.width * largest.height) {
				largest = size;
			}
			boolean sameRatio = preview != null && size.width * preview.height == size.height * preview.width;
			if (sameRatio && (best == null || size.width * size.height > best.width * best.height)) {
				best = size;
			}
		}
		return best != null ? best : largest;
	}

	/** Applies the current preview and picture sizes to the camera. */
	protected void setupCameraParameters(Camera.Parameters parameters, boolean portrait) {
		if (currentPreviewSize != null) {
			parameters.setPreviewSize(currentPreviewSize.width, currentPreviewSize.height);
		}
		if (currentPictureSize != null) {
			parameters.setPictureSize(currentPictureSize.width, currentPictureSize.height);
		}
		cameraDevice.setDisplayOrientation(portrait ? 90 : 0);
		cameraDevice.setParameters(parameters);
		requestLayout();
	}

	/** With FitToParent, takes the largest size of the preview's aspect ratio that fits the parent. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (layoutMode != LayoutMode.FitToParent || currentPreviewSize == null || parentWidth == 0 || parentHeight == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		float ratio = isPortrait() ? (float) currentPreviewSize.height / currentPreviewSize.width
				: (float) currentPreviewSize.width / currentPreviewSize.height;
		int measuredWidth = parentWidth;
		int measuredHeight = Math.round(parentWidth / ratio);
		if (measuredHeight > parentHeight) {
			measuredHeight = parentHeight;
			measuredWidth = Math.round(parentHeight * ratio);
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
}
