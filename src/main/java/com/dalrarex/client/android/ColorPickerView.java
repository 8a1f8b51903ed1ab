package com.dalrarex.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour choice shown by ColorPickerDialog: a hue ring around a swatch of the current colour.
 * Touching the ring changes the swatch; a tap on the swatch reports its colour to the listener.
 */
final class ColorPickerView extends View {

	private static final int SIZE = 200;
	private static final int[] HUES = { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };

	private final ColorPickListener listener;
	private final Paint ringPaint;
	private final Paint centerPaint;

	ColorPickerView(Context context, ColorPickListener colorListener, int color) {
		super(context);
		listener = colorListener;
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setShader(new SweepGradient(0, 0, HUES, null));
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(SIZE / 6);
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setColor(color);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(SIZE, SIZE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.translate(SIZE / 2, SIZE / 2);
		canvas.drawCircle(0, 0, SIZE / 2 - SIZE / 12, ringPaint);
		canvas.drawCircle(0, 0, SIZE / 6, centerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX() - SIZE / 2;
		float y = event.getY() - SIZE / 2;
		boolean inCenter = Math.hypot(x, y) <= SIZE / 6;
		if (!inCenter) {
			// The angle round the ring, clockwise from the right, picks the hue.
			float angle = (float) Math.toDegrees(Math.atan2(y, x));
			centerPaint.setColor(Color.HSVToColor(new float[] { (360 - angle) % 360, 1, 1 }));
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			listener.onColorPicked(centerPaint.getColor());
		}
		return true;
	}
}
