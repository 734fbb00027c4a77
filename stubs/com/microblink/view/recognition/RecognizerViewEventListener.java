/*
 * Replacement for the commercial barcode SDK that the PDF417 screen was built on, which no
 * registry here serves. It keeps only the members the screen calls; ZXing reads the barcodes.
 */
package com.microblink.view.recognition;

import com.microblink.geometry.Point;
import com.microblink.geometry.Quadrilateral;

import java.util.List;

/** Told where in the view a barcode was seen. */
public interface RecognizerViewEventListener {

    void onDisplayPointsOfInterest(List<Point> points, DetectionStatus status);

    void onDisplayQuadrilateralObject(Quadrilateral quadrilateral, DetectionStatus status);

    void onNothingDetected();
}
