package com.dalrarex.client.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView whose rows can be moved: a long press picks a row up, and lifting the finger over
 * another row drops it there and tells the move listener.
 */
public class DraggableListView extends ListView {

	private DragMoveListener moveListener = null;
	private int dragFrom = INVALID_POSITION;

	public DraggableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragFrom = position;
				return true;
			}
		});
	}

	public final void setMoveListener(DragMoveListener listener) {
		moveListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragFrom == INVALID_POSITION)
			return super.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int to = pointToPosition((int) event.getX(), (int) event.getY());
			int from = dragFrom;
			dragFrom = INVALID_POSITION;
			// The list itself sees the gesture end as a cancel, so no row stays pressed.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from)
				moveListener.onItemMoved(from, to);
		}
		return true;
	}
}
