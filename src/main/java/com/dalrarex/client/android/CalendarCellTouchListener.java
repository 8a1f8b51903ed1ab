/*
 * Sets the shared static cellTouched flag and stores this cell's tag as the calendar touch
 * listener's position. It then forwards the event, so that listener decides whether it is
 * consumed.
 */
package com.dalrarex.client.android;

import android.view.MotionEvent;
import android.view.View;

final class CalendarCellTouchListener implements View.OnTouchListener
{
	private final int mTag;
	final NPD_HomeCalendar mParent;

	CalendarCellTouchListener(NPD_HomeCalendar calendar, int tag)
	{
		this.mParent = calendar;
		this.mTag = tag;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		NPD_HomeCalendar.cellTouched = true;
		this.mParent.touchListener.position = this.mTag;
		return this.mParent.touchListener.onTouch(view, event);
	}
}
