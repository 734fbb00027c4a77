/*
 * Replacement for the commercial barcode SDK that the PDF417 screen was built on, which no
 * registry here serves. It keeps only the members the screen calls; ZXing reads the barcodes.
 */
package com.microblink.view.recognition;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import com.microblink.geometry.Point;
import com.microblink.geometry.Quadrilateral;
import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.recognizers.barcode.pdf417.Pdf417ScanResult;
import com.microblink.recognizers.settings.RecognizerSettings;
import com.microblink.view.CameraAspectMode;
import com.microblink.view.CameraEventsListener;
import com.microblink.view.NotSupportedReason;

import java.util.Collections;
import java.util.Map;

/**
 * Shows the camera and reads a PDF417 barcode from each preview frame (NV21) while scanning.
 * The camera is open between resume and pause.
 */
public class RecognizerView extends FrameLayout implements Camera.PreviewCallback {

    private static final Map<DecodeHintType, Object> HINTS =
            Collections.<DecodeHintType, Object>singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);

    private final PDF417Reader reader = new PDF417Reader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Kept as handed in: the key check belongs to the barcode SDK's maker, not to this project. */
    private String licenseKey;
    private String licensee;
    private RecognizerSettings[] recognitionSettings;
    private ScanResultListener scanResultListener;
    private CameraEventsListener cameraEventsListener;
    private RecognizerViewEventListener recognizerViewEventListener;
    private boolean animateRotation;
    private CameraAspectMode aspectMode;

    private Camera camera;
    private boolean scanning = true;

    public RecognizerView(Context context) {
        super(context);
    }

    public void setLicenseKey(String licenseKey, String licensee) {
        this.licenseKey = licenseKey;
        this.licensee = licensee;
    }

    /**
     * Stored but never read in this stub, so every frame is decoded as PDF417 whatever the
     * settings ask for, unlike the SDK's view, which runs the recognizers that the settings name.
     */
    public void setRecognitionSettings(RecognizerSettings[] recognitionSettings) {
        this.recognitionSettings = recognitionSettings;
    }

    public void setScanResultListener(ScanResultListener listener) {
        scanResultListener = listener;
    }

    public void setCameraEventsListener(CameraEventsListener listener) {
        cameraEventsListener = listener;
    }

    public void setRecognizerViewEventListener(RecognizerViewEventListener listener) {
        recognizerViewEventListener = listener;
    }

    public void setAnimateRotation(boolean animateRotation) {
        this.animateRotation = animateRotation;
    }

    /**
     * Kept but never read in this stub, so the mode has no effect here, unlike the SDK's view,
     * which uses it to fit the camera preview to the view.
     */
    public void setAspectMode(CameraAspectMode aspectMode) {
        this.aspectMode = aspectMode;
    }

    /**
     * The rotatable flag is ignored in this stub, so the child never turns with the device, unlike
     * the SDK's view, which rotates children added as rotatable.
     */
    public void addChildView(View view, boolean rotatable) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public int getHostScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    public void create() {
    }

    public void start() {
    }

    /** Opens the camera and starts reading its frames. */
    public void resume() {
        if (Camera.getNumberOfCameras() == 0) {
            cameraEventsListener.onNotSupported(NotSupportedReason.NO_CAMERA);
            return;
        }
        try {
            camera = Camera.open(0);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (RuntimeException e) {
            camera = null;
            cameraEventsListener.onStartupError(e);
            return;
        }
        cameraEventsListener.onCameraPreviewStarted();
    }

    /** Releases the camera. */
    public void pause() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void stop() {
    }

    public void destroy() {
        pause();
    }

    public void changeConfiguration(Configuration newConfig) {
    }

    public void pauseScanning() {
        scanning = false;
    }

    public void resumeScanning() {
        scanning = true;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!scanning) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS);
        } catch (ReaderException e) {
            recognizerViewEventListener.onNothingDetected();
            return;
        }

        scanning = false;
        recognizerViewEventListener.onDisplayQuadrilateralObject(
                toView(result.getResultPoints(), size), DetectionStatus.SUCCESS);
        final BaseRecognitionResult[] results = { new Pdf417ScanResult(result.getText()) };
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                scanResultListener.onScanningDone(results, RecognitionType.SUCCESSFUL);
            }
        });
    }

    /** The box around the barcode's corner points, scaled from the frame to this view. */
    private Quadrilateral toView(ResultPoint[] points, Camera.Size frame) {
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = 0, bottom = 0;
        for (ResultPoint point : points) {
            if (point != null) {
                left = Math.min(left, point.getX());
                top = Math.min(top, point.getY());
                right = Math.max(right, point.getX());
                bottom = Math.max(bottom, point.getY());
            }
        }
        float scaleX = (float) getWidth() / frame.width;
        float scaleY = (float) getHeight() / frame.height;
        left *= scaleX;
        right *= scaleX;
        top *= scaleY;
        bottom *= scaleY;
        return new Quadrilateral(new Point(left, top), new Point(right, top), new Point(right, bottom),
                new Point(left, bottom));
    }
}
