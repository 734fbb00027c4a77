/*
 * Replacement for the commercial barcode SDK that the PDF417 screen was built on, which no
 * registry here serves. It keeps only the members the screen calls; ZXing reads the barcodes.
 */
package com.microblink.recognizers.barcode.pdf417;

import com.microblink.recognizers.BaseRecognitionResult;

/** The text of a PDF417 barcode. */
public class Pdf417ScanResult extends BaseRecognitionResult {

    private final String stringData;

    public Pdf417ScanResult(String stringData) {
        this.stringData = stringData;
    }

    public String getStringData() {
        return stringData;
    }
}
