/*
 * Replacement for the commercial barcode SDK that the PDF417 screen was built on, which no
 * registry here serves. It keeps only the members the screen calls; ZXing reads the barcodes.
 */
package com.microblink.geometry.quadDrawers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.microblink.geometry.Point;
import com.microblink.geometry.Quadrilateral;

/** Draws a quadrilateral's outline. */
public class QuadrilateralDrawer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuadrilateralDrawer(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void draw(Canvas canvas, Quadrilateral quadrilateral, int color) {
        paint.setColor(color);
        Point[] corners = quadrilateral.getCorners();
        for (int i = 0; i < corners.length; i++) {
            Point from = corners[i];
            Point to = corners[(i + 1) % corners.length];
            canvas.drawLine(from.getX(), from.getY(), to.getX(), to.getY(), paint);
        }
    }
}
