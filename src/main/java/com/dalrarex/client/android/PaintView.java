/*
 * Records finger strokes and redraws all of them on every draw pass. Each stroke is a list of
 * BrushPoints: the touch-down point, then one ConnectorLine for each move or lift event, linked to
 * the point before it and carrying the colour and size current at that moment. Undo moves the
 * newest stroke from strokes onto undone, and redo moves it back; touching down for a new stroke
 * empties undone.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The finger canvas of a paint note: each touch makes a stroke of points joined by lines, in the
 * current brush size and colour. Strokes can be undone and redone.
 */
public final class PaintView extends View {

    /** index into PaintFragment.PAINT_COLORS of the current brush colour (1, black, at first) */
    static int brushColor = 1;

    private final Paint paint = new Paint();
    /**
     * Strokes in drawing order, so later strokes paint over earlier ones.
     */
    private final List<List<BrushPoint>> strokes = new ArrayList<List<BrushPoint>>();
    private final List<List<BrushPoint>> undone = new ArrayList<List<BrushPoint>>();
    /**
     * The stroke under the finger. It is null between a lift and the next touch-down, and move
     * events that arrive while it is null are ignored.
     */
    private List<BrushPoint> stroke = null;
    private int brushSize = PaintFragment.SIZE_SMALL;
    /**
     * The colour value resolved from brushColor, cached so that new points don't look it up.
     */
    private int paintColor;

    public PaintView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paintColor = getResources().getColor(PaintFragment.PAINT_COLORS[brushColor]);
    }

    /**
     * This also sets the static brushColor, so a PaintView created later starts with this colour.
     */
    public final void setBrushColor(int index) {
        brushColor = index;
        paintColor = getResources().getColor(PaintFragment.PAINT_COLORS[index]);
    }

    public final void setBrushSize(int size) {
        brushSize = size;
    }

    public final void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public final void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // a new stroke drops the strokes that could be redone
            undone.clear();
            stroke = new ArrayList<BrushPoint>();
            stroke.add(new BrushPoint(x, y, paintColor, brushSize));
            strokes.add(stroke);
        } else if (stroke != null && (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP)) {
            // The new segment joins onto the stroke's last point, which may itself be a
            // ConnectorLine.
            BrushPoint last = stroke.get(stroke.size() - 1);
            stroke.add(new ConnectorLine(x, y, paintColor, last, brushSize));
            if (event.getAction() == MotionEvent.ACTION_UP) {
                stroke = null;
            }
        }
        invalidate();
        // Returning true keeps the move and up events of this gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (List<BrushPoint> points : strokes) {
            for (BrushPoint point : points) {
                point.draw(canvas, paint);
            }
        }
    }
}
