/*
 * Replacement for the commercial barcode SDK that the PDF417 screen was built on, which no
 * registry here serves. It keeps only the members the screen calls; ZXing reads the barcodes.
 */
package com.microblink.geometry;

/** Four corners of a detected object, in view coordinates. */
public class Quadrilateral {

    private final Point upperLeft;
    private final Point upperRight;
    private final Point lowerRight;
    private final Point lowerLeft;

    public Quadrilateral(Point upperLeft, Point upperRight, Point lowerRight, Point lowerLeft) {
        this.upperLeft = upperLeft;
        this.upperRight = upperRight;
        this.lowerRight = lowerRight;
        this.lowerLeft = lowerLeft;
    }

    /** The corners in drawing order: upper left, upper right, lower right, lower left. */
    public Point[] getCorners() {
        return new Point[] { upperLeft, upperRight, lowerRight, lowerLeft };
    }
}
