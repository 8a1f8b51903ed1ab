/*
 * Touch handler for calendar cells that tells apart swipes, taps and long presses. ACTION_DOWN
 * records the start point and schedules LongPressTask on a Handler; ACTION_UP and ACTION_CANCEL
 * remove that task. On release, a movement of more than 50 pixels counts as a swipe and anything
 * smaller counts as a tap. Vertical swipes change the page, horizontal swipes are consumed without
 * action, and taps select the day at position.
 */
package com.dalrarex.client.android;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

final class SwipeTouchListener implements View.OnTouchListener {

	private float downX, downY, upX, upY;
  	/**
  	 * Nothing in this class changes position; it must be set from outside before a touch, because
  	 * both tap and long press use it.
  	 */
  	public int position = 0;
	NPD_HomeCalendar calendar;	
	boolean longPressFired = false;

	final Handler handler = new Handler();
	Runnable longPressRunnable = new LongPressTask(this);
	
	public SwipeTouchListener(NPD_HomeCalendar calendar) {
		this.calendar = calendar;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downX = event.getX();
			downY = event.getY();
			longPressFired = false;
			// Fires the long press after 500 ms unless ACTION_UP or ACTION_CANCEL removes it first.
			handler.postDelayed(longPressRunnable, 500);
			return true;
		}
		case MotionEvent.ACTION_UP: {
			handler.removeCallbacks(longPressRunnable);
			upX = event.getX();
			upY = event.getY();

			// The deltas are start minus end, so a positive deltaY means the finger moved up. For
			// example, a press at y=100 released at y=200 gives deltaY=-100, which slides to the
			// previous page.
			float deltaX = downX - upX;
			float deltaY = downY - upY;

			// vertical swipe detection
			if (Math.abs(deltaY) > 50) {
				// top or down
				if (deltaY < 0) {
					calendar.slideToPrevious();
					return true;
				}
				// Vertical movement is checked first, so a diagonal move past 50 pixels on both
				// axes counts as vertical.
				if (deltaY > 0) {
					calendar.slideToNext();
					return true;
				}
			}

			// horizontal swipe detection
			if (Math.abs(deltaX) > 50) {
				// left or right
				if (deltaX < 0) {
					// Horizontal swipes are consumed but trigger nothing.
					return true;
				}
				if (deltaX > 0) {
					return true;
				}
			} else {
				// A tap is a move of 50 pixels or less on both axes, since a larger vertical move
				// has already returned above. It selects the day only if the long press has not
				// fired during the hold.
				if (!longPressFired) {
					return calendar.selectDay(position);
				}
			}
			return false;
		}
		case MotionEvent.ACTION_CANCEL: {
			handler.removeCallbacks(longPressRunnable);
			return false;
		}
		}
		return false;
	}
}
