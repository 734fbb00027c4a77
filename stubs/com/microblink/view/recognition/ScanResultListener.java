/*
 * Replacement for the commercial barcode SDK that the PDF417 screen was built on, which no
 * registry here serves. It keeps only the members the screen calls; ZXing reads the barcodes.
 */
package com.microblink.view.recognition;

import com.microblink.recognizers.BaseRecognitionResult;

/** Receives what was read. Scanning stays paused until resumeScanning. */
public interface ScanResultListener {

    void onScanningDone(BaseRecognitionResult[] results, RecognitionType type);
}
