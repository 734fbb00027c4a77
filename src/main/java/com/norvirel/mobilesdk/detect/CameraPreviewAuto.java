/*
 * Drives automatic card detection on live camera preview frames. On each surface change it stops
 * the preview, picks a detector resolution close to the display size, chooses preview and picture
 * sizes, and reinitializes the ZPassport detector. It then maps the detector's passport and MRZ
 * areas onto the viewfinder and restarts the preview with this object as the frame callback. A
 * touch starts autofocus while focusReady is set, and onAutoFocus then sets autoFocused. Each
 * frame goes to the detector until a crop succeeds; the viewfinder edges light up only after
 * focus, and once the MRZ is found after focus the frame is cropped, the preview stops and the
 * result goes to the detect listener.
 */
package com.norvirel.mobilesdk.detect;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.android.zcardcapture.ViewfinderView;
import com.norvirel.mobilesdk.util.Utils;

import cvlib.zcard.ZPassport;

import java.util.List;
import java.util.regex.Pattern;

/**
 *
 * <h2>Description</h2> Extends CameraPreviewBase to add specific behavior for
 * the Auto mode.<br/>
 */
public abstract class CameraPreviewAuto extends CameraPreviewBase implements
        Camera.PreviewCallback {

    @SuppressWarnings("hiding")
    private static final String TAG = CameraPreviewAuto.class.getName();
    /**
     * Splits the camera's comma-separated "WxH" size list in findBestPreviewSizeValue.
     */
    protected static final Pattern commaPattern = Pattern.compile(",");

    /**
     * A single detector is reused. doSurfaceChanged resets and reinitializes it, and
     * processDetected receives it along with the crop.
     */
    protected ZPassport passport = new ZPassport();

    protected ViewfinderView viewfinderView;

    /**
     * Set by onAutoFocus whether or not focusing succeeded, and cleared after a successful crop.
     * It gates both the edge highlights and the capture.
     */
    private boolean autoFocused;
    protected int frameCounter = 0;
    /**
     * Set in surfaceCreated and cleared once capture starts; onTouchEvent only triggers autofocus
     * while it is true.
     */
    protected boolean focusReady;
    /**
     * Chooses how detector coordinates and edges map to screen sides. doSurfaceChanged sets it to
     * 1, the unrotated mapping.
     */
    private int orientation;
    /**
     * Once true, onPreviewFrame ignores frames. surfaceCreated resets it.
     */
    protected boolean detected;
    /**
     * Allocated in doSurfaceChanged, then replaced by each frame's data array in onPreviewFrame;
     * the crop reads from it.
     */
    protected byte[] previewBuffer;
    /**
     * The frame size the detector is initialized with, also used as the divisor when scaling
     * detector rectangles to view pixels.
     */
    protected Point cameraResolution;

    public CameraPreviewAuto(Activity activity, int cameraId, LayoutMode mode,
                             ViewfinderView viewfinderView, int cardType, int width, int height, PictureTakenListener pictureTakenListener) {
        super(activity, mode, cameraId, cardType, width, height, pictureTakenListener);

        this.viewfinderView = viewfinderView;

        captureEnabled = false;
    }


    /**
     * After the base surface setup, this shows the initial hint and rearms focus and detection. It
     * requests FOCUS_MODE_AUTO only when the camera lists it; any RuntimeException from the
     * parameter calls is logged and does not stop setup.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Utils.appendLog(this.getClass().getName(), "public void surfaceCreated(SurfaceHolder holder)");
        super.surfaceCreated(holder);

        ((CameraCardDetectActivityBase) activity).setHoldSteadyTextVisibility(View.VISIBLE);

        focusReady = true;
        detected = false;

        try {
            cameraDevice.cancelAutoFocus();
            Camera.Parameters parameters = cameraDevice.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                cameraDevice.setParameters(parameters);
            }

        } catch (RuntimeException re) {
            Log.w(TAG, "Not supported Camera.Parameters.FOCUS_MODE_EDOF");
        }

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Does nothing while paused. width and height are the surface size, and they drive both the
     * preview-size choice and the scaling of the overlay rectangles.
     */
    @Override
    protected void doSurfaceChanged(int width, int height) {

        Utils.appendLog(this.getClass().getName(), "protected void doSurfaceChanged(int " + width + ", int " + height + ")");

        if (!this.paused) {

            this.cameraDevice.stopPreview();
            this.cameraParameters = this.cameraDevice.getParameters();

            boolean portrait = isPortrait();
            Display display = this.activity.getWindowManager()
                    .getDefaultDisplay();

            this.orientation = 1;

            Point displaySize = new Point();

            display.getSize(displaySize);

            // The display size is only a starting point; getCameraResolution replaces it with the
            // closest size the camera advertises.
            this.cameraResolution = new Point(displaySize.x, displaySize.y);

            Utils.appendLog("CameraPreviewAuto", "Screen resolution: " + cameraResolution);
            this.cameraResolution = getCameraResolution(this.cameraParameters, this.cameraResolution);
            Utils.appendLog("CameraPreviewAuto", "getCameraResolution(cameraParams, screenResolution): " + cameraResolution);

            // The preview size must be chosen before the picture size, because getBestPictureSize
            // is derived from it.
            Camera.Size previewSize = this.getLargerSize(width, height);
            Camera.Size pictureSize = this.getBestPictureSize(previewSize);

            this.currentPreviewSize = previewSize;
            this.currentPictureSize = pictureSize;

            this.passport.reset();
            // reset and initialize must both run before getPassportArea and getMrzArea below,
            // which read areas relative to cameraResolution.
            this.passport.initialize(this.cameraResolution.x, this.cameraResolution.y, 0.675, this.orientation);

            this.setupCameraParameters(this.cameraParameters, portrait);

            try {
                Rect screenRect = new Rect();

                // k and p scale detector pixels to view pixels. Example for orientation 1: a
                // 1920x1080 surface with a 1280x720 cameraResolution gives k = p = 1.5, so a
                // passport rect at x=100, y=40, 800x500 becomes the frame (150, 60, 1350, 810).
                if (this.orientation == 0) {
                    float k = (float) width / this.cameraResolution.y;
                    float p = (float) height / this.cameraResolution.x;

                    cvlib.base.Rect passportRect = this.passport.getPassportArea().getRect();
                    cvlib.base.Rect mrzRect = this.passport.getMrzArea().getRect();

                    // The detector's coordinates are rotated against the screen here
                    int l = (int) (passportRect.y * k);
                    int t = (int) (passportRect.x * p);
                    int r = l + (int) (passportRect.height * k);
                    int b = t + (int) (passportRect.width * p);

                    screenRect.left = l;
                    screenRect.right = r;

                    screenRect.top = (int) (mrzRect.x * p);
                    screenRect.bottom = (int) ((mrzRect.x + mrzRect.width / 2) * p);

                    viewfinderView.setFrame(new Rect(l, t, r, b));
                    viewfinderView.setMrzFrame(screenRect);
                } else {
                    float k = (float) width / this.cameraResolution.x;
                    float p = (float) height / this.cameraResolution.y;

                    cvlib.base.Rect passportRect = this.passport.getPassportArea().getRect();
                    cvlib.base.Rect mrzRect = this.passport.getMrzArea().getRect();

                    int l = (int) (passportRect.x * k);
                    int t = (int) (passportRect.y * p);
                    int r = l + (int) (passportRect.width * k);
                    int b = t + (int) (passportRect.height * p);

                    screenRect.left = l;
                    screenRect.right = r;

                    // The MRZ frame takes its horizontal extent from the passport rect and its
                    // vertical extent from the upper half of the MRZ area.
                    screenRect.top = (int) (mrzRect.y * p);
                    screenRect.bottom = (int) ((mrzRect.y + mrzRect.height / 2) * p);

                    viewfinderView.setFrame(new Rect(l, t, r, b));
                    viewfinderView.setMrzFrame(screenRect);
                }

                this.cameraDevice.setPreviewDisplay(this.surfaceHolder);

                // The buffer is sized from the preview dimensions actually applied, times three
                // bytes.
                int callbackBufferSize = this.cameraParameters.getPreviewSize().width * this.cameraParameters.getPreviewSize().height * 3;

                this.previewBuffer = new byte[callbackBufferSize];

                this.cameraDevice.addCallbackBuffer(this.previewBuffer);
                this.cameraDevice.setPreviewCallbackWithBuffer(this);
                this.cameraDevice.setPreviewCallback(this);
                this.cameraDevice.startPreview();

            } catch (Exception e) {
                Utils.appendLog("CameraPreviewAuto", "Failed to start preview: " + e.getMessage());
                this.supportedPreviewSizes.remove(this.currentPreviewSize);
                this.currentPreviewSize = null;
                if (this.supportedPreviewSizes.size() > 0) {
                    surfaceChanged(null, 0, width, height);
                } else {
                    Toast.makeText(this.activity, "Can't start preview", Toast.LENGTH_LONG).show();
                    Log.w(TAG, "Gave up starting preview");
                }
            }
            // Runs whether or not the preview started.
            if (null != this.readyListener) {
                this.readyListener.onPreviewReady();
            }

            setFocusable(true);
            setFocusableInTouchMode(true);
        }
    }


    /**
     * Frames arriving after a successful crop are skipped because detected is true. The data array
     * replaces previewBuffer, so the crop always reads the current frame.
     */
    public void onPreviewFrame(byte[] data, Camera camera) {
        previewBuffer = data;

        if(!detected) {
            Utils.appendLog("CameraPreviewAuto", "onPreviewFrame(byte[] " + data + ", Camera "+ camera + ")");
            boolean success = this.passport.detect(data);

            if (success) {

                boolean visibleL = false;
                boolean visibleR = false;
                boolean visibleT = false;
                boolean visibleB = false;
                boolean visibleM = false;

                // Map the detected edges to the screen sides for the current orientation
                if (this.orientation == 0) {
                    visibleL = passport.isBottomEdgeDetected();
                    visibleT = passport.isLeftEdgeDetected();

                    visibleR = passport.isTopEdgeDetected();
                    visibleB = passport.isRightEdgeDetected();

                    visibleM = passport.isMrzDetected();
                } else if (this.orientation == 1) {

                    visibleL = passport.isLeftEdgeDetected();
                    visibleT = passport.isTopEdgeDetected();

                    visibleR = passport.isRightEdgeDetected();
                    visibleB = passport.isBottomEdgeDetected();

                    visibleM = passport.isMrzDetected();
                } else if (this.orientation == 2) {

                    visibleR = passport.isLeftEdgeDetected();
                    visibleB = passport.isTopEdgeDetected();

                    visibleL = passport.isRightEdgeDetected();
                    visibleT = passport.isBottomEdgeDetected();

                    visibleM = passport.isMrzDetected();
                }

                if (autoFocused) {
                    this.viewfinderView.setTouchedLeft(visibleL);
                    this.viewfinderView.setTouchedUp(visibleT);
                    this.viewfinderView.setTouchedRight(visibleR);
                    this.viewfinderView.setTouchedDown(visibleB);
                    this.viewfinderView.setTouchedMRZ(visibleM);
                }

                // Capture requires a detected MRZ on a frame that arrives after focus has
                // completed. focusReady is cleared first, so touches stop refocusing during the
                // crop.
                if (passport.isMrzDetected() && autoFocused) {
                    this.focusReady = false;


                    Camera.Parameters parameters = camera.getParameters();
                    Camera.Size size = parameters.getPreviewSize();

                    Utils.appendLog("CameraPreviewAuto", "onPreviewFrame: preview size=" + size.height + " " + size.width);

                    Utils.appendLog("CameraPreviewAuto", "AutoCapture crop - Start");

                    this.viewfinderView.redraw();

                    // A null crop returns early with detected still false, so later frames try
                    // again; focusReady stays false.
                    int[] croppedImageData = passport.cropImage(previewBuffer, 1478);

                    Utils.appendLog("CameraPreviewAuto", "AutoCapture crop - End");

                    if (croppedImageData == null) {
                        Log.v(TAG, "croppedImage == null");
                        return;
                    }

                    // The preview is stopped before the listener runs. detected then blocks any
                    // frames still queued.
                    this.cameraDevice.stopPreview();
                    this.detectListener.processDetected(croppedImageData, this.passport);
                    autoFocused = false;
                    detected = true;
                    return;
                }
            } else {
                this.viewfinderView.setTouchedLeft(false);
                this.viewfinderView.setTouchedUp(false);
                this.viewfinderView.setTouchedRight(false);
                this.viewfinderView.setTouchedDown(false);
                this.viewfinderView.setTouchedMRZ(false);
            }

            this.viewfinderView.redraw();
        }
    }


    /**
     * Reads the camera's "preview-size-values" list, falling back to "preview-size-value". If
     * nothing parses, the screen size is rounded down to a multiple of 8, so 1366x768 becomes
     * 1360x768.
     */
    protected Point getCameraResolution(Camera.Parameters parameters,
                                         Point screenResolution) {
        Utils.appendLog("CameraPreviewAuto", "getCameraResolution(Camera.Parameters" + parameters + "Point " +screenResolution + ")");
        String previewSizeValueString = parameters
                .get("preview-size-values");
        if (previewSizeValueString == null) {
            previewSizeValueString = parameters.get("preview-size-value");
        }
        Point cameraResolution = null;
        if (previewSizeValueString != null) {

            cameraResolution = findBestPreviewSizeValue(
                    previewSizeValueString, screenResolution);
        }
        if (cameraResolution == null) {
            cameraResolution = new Point(
                    (screenResolution.x >> 3) << 3,
                    (screenResolution.y >> 3) << 3);
        }
        return cameraResolution;
    }

    /**
     * Picks the entry with the smallest sum of absolute width and height differences; an exact
     * match stops the search. For "1280x720,1920x1080" and a 1920x1080 screen, the first entry
     * scores 1000 and the second scores 0 and wins. Entries without 'x' are skipped, unparsable
     * ones are logged, and null is returned if none is valid.
     */
    protected Point findBestPreviewSizeValue(
            CharSequence previewSizeValueString, Point screenRes) {
        Utils.appendLog("CameraPreviewAuto", "findBestPreviewSizeValue(CharSequence" + previewSizeValueString + "Point " +screenRes + ")");
        int bestX = 0;
        int bestY = 0;
        int diff = Integer.MAX_VALUE;
        for (String previewSize : commaPattern
                .split(previewSizeValueString)) {

            previewSize = previewSize.trim();
            int dimPosition = previewSize.indexOf('x');
            if (dimPosition < 0) {
                continue;
            }

            try {
                int newX = Integer.parseInt(previewSize.substring(0,
                        dimPosition));
                int newY = Integer.parseInt(previewSize
                        .substring(dimPosition + 1));

                int newDiff = Math.abs(newX - screenRes.x)
                        + Math.abs(newY - screenRes.y);
                if (newDiff == 0) {
                    bestX = newX;
                    bestY = newY;
                    break;
                } else if (newDiff < diff) {
                    bestX = newX;
                    bestY = newY;
                    diff = newDiff;
                }

            } catch (NumberFormatException nfe) {
                Log.w(TAG, "Bad preview-size: " + previewSize);
            }
        }
        if (bestX > 0 && bestY > 0) {
            return new Point(bestX, bestY);
        }
        return null;
    }

    /**
     * Only ACTION_DOWN starts focusing. Returning true consumes every event, so the rest of each
     * gesture also comes here.
     */
    public boolean onTouchEvent(MotionEvent event) {
        Utils.appendLog("CameraPreviewAuto", "onTouchEvent(MotionEvent" + event + ")");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (focusReady) {
                try {
                    this.cameraDevice.cancelAutoFocus();
                    Camera.Parameters parameters = this.cameraDevice.getParameters();
                    List<String> focusModes = parameters.getSupportedFocusModes();
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        this.cameraDevice.setParameters(parameters);
                    }

                } catch (RuntimeException re) {
                    Log.w(TAG, "Not supported Camera.Parameters.FOCUS_MODE_AUTO");
                }

                // The result arrives in onAutoFocus, which enables edge highlighting and capture.
                this.cameraDevice.autoFocus(this);

                ((CameraCardDetectActivityBase) activity).setHoldSteadyTextVisibility(View.INVISIBLE);
            }
        }
        return true;
    }

    /**
     * Sets the flag whatever the value of success.
     */
    public void onAutoFocus(boolean success, Camera camera) {
        Utils.appendLog("CameraPreviewAuto", "onAutoFocus(boolean" + success + ", Camera " + camera + ")");
        this.autoFocused = true;
    }


    /**
     * Looks up the platform's "status_bar_height" dimension and returns 0 when the resource is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns the supported size nearest the request by summed width and height difference, ending
     * early on an exact match; on a tie the earlier size wins. For a 1920x1080 request, 1920x1088
     * (difference 8) beats 1280x720 (difference 1000). It returns null when no sizes remain.
     */
    private Camera.Size getLargerSize(int reqPreviewWidth, int reqPreviewHeight) {
        Utils.appendLog("CameraPreviewAuto", "getLargerSize(int reqPreviewWidth " + reqPreviewWidth + ", int reqPreviewHeight" + reqPreviewHeight + ")");
        Camera.Size previewSize = null;

        int diff = Integer.MAX_VALUE;

        if (previewSize == null) {
            for (Camera.Size psize : this.supportedPreviewSizes) {
                int newDiff = Math.abs(psize.width - reqPreviewWidth)
                        + Math.abs(psize.height - reqPreviewHeight);
                if (newDiff == 0) {
                    previewSize = psize;
                    break;
                }
                if (newDiff < diff) {
                    previewSize = psize;
                    diff = newDiff;
                }
            }
        }

        Utils.appendLog("CameraPreviewAuto", "getLargerSize = " + previewSize + ")");
        return previewSize;
    }

}
