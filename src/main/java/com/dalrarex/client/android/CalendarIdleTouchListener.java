/*
 * Clears the shared static cellTouched flag on any touch. It returns false, so the event is not
 * consumed.
 */
package com.dalrarex.client.android;

import android.view.MotionEvent;
import android.view.View;

final class CalendarIdleTouchListener implements View.OnTouchListener
{
	final NPD_HomeCalendar mParent;

	CalendarIdleTouchListener(NPD_HomeCalendar calendar)
	{
		this.mParent = calendar;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		NPD_HomeCalendar.cellTouched = false;
		return false;
	}
}
