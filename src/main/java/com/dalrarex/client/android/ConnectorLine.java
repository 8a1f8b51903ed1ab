/*
 * A BrushPoint that also holds a link to the following point. It draws a line segment from itself
 * to that point, then caps its own end with a filled circle half the stroke width across, so
 * joined segments look smooth.
 */
package com.dalrarex.client.android;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class ConnectorLine extends BrushPoint {

    private final BrushPoint next;

    public ConnectorLine(float x, float y, int color, BrushPoint next, int lineWidth) {
        super(x, y, color, lineWidth);
        this.next = next;
    }

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		// The segment runs from this point to next, so next must not be null.
		canvas.drawLine(x, y, next.x, next.y, paint);
		// end with a rounded point
		canvas.drawCircle(x, y, strokeWidth / 2, paint);
	}

    @Override
    public final String toString() {
        // The string includes next's toString, so a chain of ConnectorLines prints every point
        // after this one.
        return x + ", " + y + ", " + color + "; N[" + next.toString() + "]";
    }
}
