/*
 * Paints a scanner overlay each time it is drawn: four mask rectangles around a centred square,
 * the square's outline, and a horizontal line through its middle.
 */
package com.fenrerel.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fenrerel.dyecard.R;

/**
 * Drawn over the camera preview: a square frame in the middle, where the code is to be held, and
 * a mask around it.
 */
public class ViewfinderView extends View {

	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Rect frame() {
		// The side is two thirds of the shorter side: on a 720 by 1280 view it is 480, with left
		// 120 and top 400.
		int side = Math.min(getWidth(), getHeight()) * 2 / 3;
		int left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	public void drawViewfinder() {
		// Only asks for a redraw; the frame is recomputed from the current size in onDraw, so
		// nothing is stored.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect frame = frame();
		int width = getWidth(), height = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.viewfinder_mask));
		// The four bands cover everything outside the frame without overlap: full-width strips
		// above and below, and side strips only between frame.top and frame.bottom.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		// A stroke is centred on the rectangle's edges, so half of its 4 px width lies over the
		// mask.
		paint.setStrokeWidth(4);
		paint.setColor(getResources().getColor(R.color.viewfinder_frame));
		canvas.drawRect(frame, paint);
		paint.setColor(getResources().getColor(R.color.viewfinder_laser));
		canvas.drawLine(frame.left, frame.centerY(), frame.right, frame.centerY(), paint);
	}
}
