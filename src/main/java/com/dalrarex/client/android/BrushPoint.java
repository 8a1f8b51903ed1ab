package com.dalrarex.client.android;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One point of a painted stroke, drawn as a dot of the stroke's width and colour.
 */
public class BrushPoint {

    final float x;
    final float y;
    final int color;
    final int strokeWidth;

    public BrushPoint(float x, float y, int color, int lineWidth) {
        this.x = x;
        this.y = y;
        this.color = color;
        this.strokeWidth = lineWidth;
    }

    public void draw(Canvas canvas, Paint paint) {
        paint.setColor(color);
        canvas.drawCircle(x, y, strokeWidth / 2, paint);
    }
}
