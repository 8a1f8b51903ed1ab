/*
 * Applies a picked year and month to the calendar and shows the month name and year on the picker.
 * It then redraws with NAV_RESET. The day argument is not used.
 */
package com.dalrarex.client.android;

final class CalendarDateSetListener implements ThreeIntCallback
{
	final NPD_HomeCalendar mParent;

	CalendarDateSetListener(NPD_HomeCalendar calendar)
	{
		this.mParent = calendar;
	}

	@Override
	public final void onValueChanged(int year, int month, int day)
	{
		this.mParent.year = (short) year;
		this.mParent.month = (byte) month;
		this.mParent.datePicker.setText(
				new StringBuilder(String.valueOf(NPD_HomeCalendar.monthName(this.mParent.self, this.mParent.month)))
						.append(" ").append(this.mParent.year).toString());
		this.mParent.navigateMonth(NPD_HomeCalendar.NAV_RESET);
	}
}
