/*
 * Replacement for the commercial barcode SDK that the PDF417 screen was built on, which no
 * registry here serves. It keeps only the members the screen calls; ZXing reads the barcodes.
 */
package com.microblink.view;

import android.graphics.Rect;

/** Told of the camera's events. */
public interface CameraEventsListener {

    void onCameraPreviewStarted();

    void onStartupError(Throwable t);

    void onNotSupported(NotSupportedReason reason);

    void onAutofocusStarted(Rect[] areas);

    void onAutofocusStopped(Rect[] areas);

    void onAutofocusFailed();
}
