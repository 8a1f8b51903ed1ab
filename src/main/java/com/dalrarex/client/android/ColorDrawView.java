/*
 * Freehand drawing surface: touch moves build a smoothed path drawn live with the owner's paint,
 * and on lift the path is drawn into an offscreen bitmap that onDraw paints over a grey fill. The
 * bitmap and its canvas are created in onSizeChanged, so onDraw and ACTION_UP rely on a size
 * having been set first.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * draw view class.
 */
public final class ColorDrawView extends View {
	/** Owner holder */
	final NPD_ColorSelect owner;

	/** Reference to the bitmap result. */
	private Bitmap bitmap;

	/** Reference to the canvas. */
	private Canvas canvas;

	/** Reference to the path. */
	private Path path;

	/** Reference to the paint. */
	private Paint paint;

	/** The tap x position. */
	private float lastX;

	/** The tap y position. */
	private float lastY;

	public ColorDrawView(final NPD_ColorSelect owner, final Context context) {
		super(context);
		this.owner = owner;
		path = new Path();
		// This paint only copies the bitmap to the screen; strokes use owner.paint.
		paint = new Paint(Paint.DITHER_FLAG);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		canvas.drawColor(0xFFAAAAAA);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.drawPath(path, owner.paint);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Each size change makes a new blank bitmap, dropping earlier strokes.
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final float touchX = event.getX();
		final float touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.reset();
			path.moveTo(touchX, touchY);
			lastX = touchX;
			lastY = touchY;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			final float dx = Math.abs(touchX - lastX);
			final float dy = Math.abs(touchY - lastY);
			// Moves under 4 pixels on both axes are ignored and keep the last point: from (10,10),
			// (12,13) adds nothing, while (15,10) adds a curve.
			if (dx >= 4.0F
					|| dy >= 4.0F) {
				// Curves to the midpoint with the last point as control, which rounds corners.
				path.quadTo(
						lastX,
						lastY,
						(touchX + lastX) / 2.0F,
						(touchY + lastY) / 2.0F);
				lastX = touchX;
				lastY = touchY;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Ends at the last accepted point, not the lift position.
			path.lineTo(lastX, lastY);
			canvas.drawPath(path, owner.paint);
			// Resetting after drawing into the bitmap keeps onDraw from painting the stroke twice.
			path.reset();
			invalidate();
			break;
		default:
			break;
		}
		// Consuming every event keeps move and up events coming after a down.
		return true;
	}

}
