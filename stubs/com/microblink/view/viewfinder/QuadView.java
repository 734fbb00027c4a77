/*
 * Replacement for the commercial barcode SDK that the PDF417 screen was built on, which no
 * registry here serves. It keeps only the members the screen calls; ZXing reads the barcodes.
 */
package com.microblink.view.viewfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.microblink.geometry.Point;
import com.microblink.geometry.Quadrilateral;
import com.microblink.geometry.quadDrawers.QuadrilateralDrawer;
import com.microblink.view.recognition.DetectionStatus;

/**
 * Draws where the barcode is, or by default a frame inset by the given margins (fractions of the
 * view's width and height): green after a frame with a barcode, white otherwise.
 */
public class QuadView extends View {

    private final QuadrilateralDrawer drawer;
    private final double marginX;
    private final double marginY;
    private Quadrilateral target;
    private DetectionStatus status = DetectionStatus.FAIL;

    public QuadView(Context context, AttributeSet attrs, QuadrilateralDrawer drawer, double marginX,
            double marginY, int hostScreenOrientation) {
        super(context, attrs);
        this.drawer = drawer;
        this.marginX = marginX;
        this.marginY = marginY;
    }

    public void setNewTarget(Quadrilateral quadrilateral) {
        target = quadrilateral;
        invalidate();
    }

    public void setDefaultTarget() {
        target = null;
        invalidate();
    }

    public void publishDetectionStatus(DetectionStatus detectionStatus) {
        status = detectionStatus;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Quadrilateral quad = target;
        if (quad == null) {
            float left = (float) (getWidth() * marginX);
            float top = (float) (getHeight() * marginY);
            float right = getWidth() - left;
            float bottom = getHeight() - top;
            quad = new Quadrilateral(new Point(left, top), new Point(right, top), new Point(right, bottom),
                    new Point(left, bottom));
        }
        drawer.draw(canvas, quad, status == DetectionStatus.SUCCESS ? Color.GREEN : Color.WHITE);
    }
}
