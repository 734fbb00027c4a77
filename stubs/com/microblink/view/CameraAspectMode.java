/*
 * Replacement for the commercial barcode SDK that the PDF417 screen was built on, which no
 * registry here serves. It keeps only the members the screen calls; ZXing reads the barcodes.
 */
package com.microblink.view;

/** How the camera preview fills the view. */
public enum CameraAspectMode {
    /** The preview covers the whole view, cropped at the edges. */
    ASPECT_FILL
}
