package com.android.zcardcapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.norvirel.mobilesdk.Card;

/**
 * This view is overlaid on top of the camera preview. It adds the brackets that
 * show the user where to align the card.
 */
public final class ViewBracketsView extends View
{
	// - Constants -------------------------------------------------------------

	/** Log classname. */
	private static final String className = ViewBracketsView.class.getName();

	// - Member Variables ------------------------------------------------------

	/** Paint instance that handles drawing the board. */
	private final Paint paint = new Paint();

	/** Dim color overlaid on the camera preview. */
	private final int dimColor = 0x99000000; // 60% opaque black

	/** Dim color with bitmap overlay. */
	private final int dimColorWithBitmap = 0xb0000000; // 69% opaque black

	/** Bracket draw color. */
	private final int bracketColor = 0xffcccccc;

	/**
	 * (Optional) Bitmap to show overlaid in the viewfinder. Leave null to show
	 * brackets.
	 */
	private Bitmap bitmap;

	/** Rect retaining the coordinates of the frame, in preview space. */
	private Rect bracketFrame = null;

	/**
	 * Convenience constructor allowing the view to be defined in a layout file.
	 * 
	 * @param context
	 *            the context / activity
	 * @param attrs
	 *            layout file attributes
	 */
	public ViewBracketsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Draws the view.
	 * 
	 * @param canvas
	 *            the drawing surface of this view
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Get the dimension of this view.
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// If the frame isn't set yet, choose one that fills as much of the
		// screen as possible, maintaining a pleasing aspect ratio.
		if (bracketFrame == null)
			bracketFrame = computeFrame(width, height);

		// Draw the dim overlay in four rects around the border of the viewfinder frame.
		paint.setColor(bitmap != null ? dimColorWithBitmap : dimColor);
		// Top and bottom strips span the full width, while the side strips cover only the band
		// between them, so no pixel is dimmed twice and the dim alpha stays even.
		canvas.drawRect(0, 0, width, bracketFrame.top, paint);
		canvas.drawRect(0, bracketFrame.bottom, width, height, paint);
		canvas.drawRect(bracketFrame.right, bracketFrame.top, width, bracketFrame.bottom, paint);
		canvas.drawRect(0, bracketFrame.top, bracketFrame.left, bracketFrame.bottom, paint);

		// Draw the brackets.
		paint.setColor(bracketColor);
		// A 20 px stroke extends 10 px on each side of the line. Horizontal arms therefore start
		// or end 10 px past the corner so they cover the vertical stroke's outer half and give a
		// square corner. Each arm is 55 px long.
		paint.setStrokeWidth(20);
		canvas.drawLine(bracketFrame.left - 10, bracketFrame.top, bracketFrame.left + 55, bracketFrame.top, paint);
		canvas.drawLine(bracketFrame.left, bracketFrame.top, bracketFrame.left, bracketFrame.top + 55, paint);
		canvas.drawLine(bracketFrame.right - 55, bracketFrame.top, bracketFrame.right + 10, bracketFrame.top, paint);
		canvas.drawLine(bracketFrame.right, bracketFrame.top, bracketFrame.right, bracketFrame.top + 55, paint);
		canvas.drawLine(bracketFrame.right, bracketFrame.bottom - 55, bracketFrame.right, bracketFrame.bottom + 10, paint);
		canvas.drawLine(bracketFrame.right - 55, bracketFrame.bottom, bracketFrame.right, bracketFrame.bottom, paint);
		canvas.drawLine(bracketFrame.left - 10, bracketFrame.bottom, bracketFrame.left + 55, bracketFrame.bottom, paint);
		canvas.drawLine(bracketFrame.left, bracketFrame.bottom, bracketFrame.left, bracketFrame.bottom - 55, paint);
	}

	// Internal methods ----------------------------------------------------

	/**
	 * Computes a rect centered on the screen representing the bracket area. The
	 * rect is as large as the view allows within its margins while keeping an
	 * aspect ratio of 0.637.
	 * 
	 * @param viewWidth
	 *            the width of the display this view is filling
	 * @param viewHeight
	 *            the height of the display this view is filling
	 * @return a rect that defines the bracket area dimensions
	 */
	private Rect computeFrame(int viewWidth, int viewHeight)
	{
		final int marginPixels = 40;

		// Derive the height from the width by the aspect ratio. If it's too tall, we'll use the height
		// instead. The idea here is that the user's card should fill as much of the view as possible.
		int maxWidth = viewWidth - 2 * marginPixels;
		int maxHeight = viewHeight - 2 * marginPixels;

		// The aspect ratio is height over width. For example, a 1920x1080 view gives maxWidth 1840
		// and maxHeight 1000. Then 1840 * 0.637 = 1172 is too tall, so the height becomes 1000 and
		// the width 1000 / 0.637 = 1569.
		int targetHeight = (int) (maxWidth * Card.DRIVERS_LICENSE_CARD_ASPECT_RATIO);
		int targetWidth = maxWidth;

		if (targetHeight > maxHeight)
		{
			targetHeight = maxHeight;
			targetWidth = (int) (targetHeight / Card.DRIVERS_LICENSE_CARD_ASPECT_RATIO);
		}

		// Compute the coordinates of the rect centered on the screen and
		// maintaining the aspect ratio.
		int right = (maxWidth + targetWidth) / 2 + marginPixels;
		int left = (maxWidth - targetWidth) / 2 + marginPixels;

		int bottom = (maxHeight + targetHeight) / 2 + marginPixels;
		int top = (maxHeight - targetHeight) / 2 + marginPixels;

		// Return the rect reflecting the screen coordinates of the custom ROI
		return new Rect(left, top, right, bottom);
	}
}
