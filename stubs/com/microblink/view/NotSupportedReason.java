/*
 * Replacement for the commercial barcode SDK that the PDF417 screen was built on, which no
 * registry here serves. It keeps only the members the screen calls; ZXing reads the barcodes.
 */
package com.microblink.view;

/** Why scanning can't run on this device. */
public enum NotSupportedReason {
    NO_CAMERA
}
