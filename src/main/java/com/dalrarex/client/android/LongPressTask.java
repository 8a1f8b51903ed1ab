/*
 * Posted after a delay by SwipeTouchListener: it sets the long-press flag, so the coming ACTION_UP
 * does not also select a day, and it opens the event at the listener's current position.
 */
package com.dalrarex.client.android;

final class LongPressTask implements Runnable {
	
	final SwipeTouchListener listener;

	LongPressTask(SwipeTouchListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.longPressFired = true;
		listener.calendar.openEvent(listener.position);
	}
}
