/*
 * Draws a ruled-paper background under an EditText's text: light-gray horizontal lines are stroked
 * first, then the normal text drawing runs on top of them.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class LinedEditorText extends EditText {

	private Rect rowBounds = new Rect();
	private Paint linePaint = new Paint();

	public LinedEditorText(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.LTGRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int count = getLineCount();
		int start;
		Rect lineBounds = rowBounds;
		Paint lp = linePaint;
		int height = getLineHeight();
		for (int l = 0; l < count; l++) {

			start = getLineBounds(l, lineBounds);
			// Rows l through 39 are ruled at baseline+1+row*height, so lines continue below the
			// typed text; baseline 30, height 20 and l=0 give y=31, 51, 71 and so on.
			for (int row = l; row<40; row++) {
				canvas.drawLine(lineBounds.left, start+1+row*height , lineBounds.right, start+1+row*height, lp);
			}

		}
		super.onDraw(canvas);
	}

}
