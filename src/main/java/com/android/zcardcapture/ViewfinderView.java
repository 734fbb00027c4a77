package com.android.zcardcapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, and highlights the touched
 * edges of the frame.
 */
public final class ViewfinderView extends View
{
	private static final int[] alphaCycle = { 0, 64, 128, 192, 255, 192, 128, 64 };
	private final Paint paint;
	private Bitmap bitmap;
	private final int dimColor; // 60% opaque black
	private final int dimColorWithBitmap; // 69% opaque black
	private final int frameColor;
	private final int highlightColor;
	private int animationIndex;
	private Rect frame;
	private Rect mrzFrame;

	// special boolean variables to tell that the touch event is on certain rec points and they would show as a
	// green rectangle with the guideline
	private boolean touchedLeft = false;
	private boolean touchedUp = false;
	private boolean touchedRight = false;
	private boolean touchedDown = false;
	private boolean touchedMRZ = false;

	public void setTouchedLeft(boolean isTouchedLeft)
	{
		touchedLeft = isTouchedLeft;
	}

	public void setTouchedUp(boolean isTouchedUp)
	{
		touchedUp = isTouchedUp;
	}

	public void setTouchedRight(boolean isTouchedRight)
	{
		touchedRight = isTouchedRight;
	}

	public void setTouchedDown(boolean isTouchedDown)
	{
		touchedDown = isTouchedDown;
	}

	public void setTouchedMRZ(boolean isTouchedMRZ)
	{
		touchedMRZ = isTouchedMRZ;
	}

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		paint = new Paint();

		dimColor = 0x99000000;
		dimColorWithBitmap = 0xb0000000;
		frameColor = 0xffcccccc;
		highlightColor = 0xff00ff00;
		animationIndex = 0;
	}

	public void setFrame(Rect newFrame)
	{
		frame = newFrame;
	}

	public void setMrzFrame(Rect newMrzFrame)
	{
		mrzFrame = newMrzFrame;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// If we aren't drawing anything there's no point in continuing.
		if (frame == null)
		{
			return;
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(bitmap != null ? dimColorWithBitmap : dimColor);

		// These are the same four strips as in ViewBracketsView: full-width top and bottom, with
		// sides only between them, so no area is darkened twice.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		if (bitmap != null)
		{
			// Draw the result bitmap over the scanning rectangle
			paint.setAlpha(0xA0);
			// A null source rect scales the whole bitmap into the frame.
			canvas.drawBitmap(bitmap, null, frame, paint);
		}
		else
		{
			// Draw the frame outline and the MRZ area outline
			paint.setColor(frameColor);
			paint.setStrokeWidth(10f);
			paint.setStyle(Paint.Style.STROKE);

			RectF rect = new RectF(frame);
			canvas.drawRoundRect(rect, 10f, 10f, paint);
			// mrzFrame is drawn without a check, so it must be set whenever frame is set and no
			// bitmap is shown.
			canvas.drawRect(mrzFrame, paint);

			animationIndex = (animationIndex + 1) % alphaCycle.length;
			// The highlights are drawn after the grey outlines so they sit on top of them. The MRZ
			// highlight reuses the stroke style set above.
			paint.setColor(highlightColor);

			if (touchedMRZ)
			{
				canvas.drawRect(mrzFrame, paint);
			}

			// Edge bars are 10 px thick, centred on the edge to match the 10 px outline. They are
			// inset 10 px from each end so the rounded corners stay grey.
			paint.setStyle(Paint.Style.FILL);

			// Left
			if (touchedLeft)
			{
				canvas.drawRect(frame.left - 5, frame.top + 10, frame.left + 5, frame.bottom - 10, paint);
			}

			// Top
			if (touchedUp)
			{
				canvas.drawRect(frame.left + 10, frame.top - 5, frame.right - 10, frame.top + 5, paint);
			}

			// Right
			if (touchedRight)
			{
				canvas.drawRect(frame.right - 5, frame.top + 10, frame.right + 5, frame.bottom - 10, paint);
			}

			// Bottom
			if (touchedDown)
			{
				canvas.drawRect(frame.left + 10, frame.bottom - 5, frame.right - 10, frame.bottom + 5, paint);
			}
		}
	}

	/**
	 * The touch setters and setFrame do not invalidate on their own, so call this afterwards to
	 * get the change onto the screen.
	 */
	public void redraw()
	{
		invalidate();
	}
}
