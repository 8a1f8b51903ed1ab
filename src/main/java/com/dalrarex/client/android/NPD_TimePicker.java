/*
 * Text field that shows a time in the device's time format and opens a TimePickerDialog when
 * touched. A picked time is stored in hour and minute, shown in the field, and passed to an
 * optional TimeChangeCallback. It starts at the current hour and minute.
 */
package com.dalrarex.client.android;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class NPD_TimePicker extends EditText implements TimePickerDialog.OnTimeSetListener {

	protected int hour;
	protected int minute;
	/**
	 * Affects only the dialog's clock style; the field's text always follows the device format in
	 * timeFormat.
	 */
	boolean is24Hour = false;
	protected java.text.DateFormat timeFormat ;
	public NPD_TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		timeFormat = DateFormat.getTimeFormat(getContext());
		setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		setFocusable(false);
		
		Calendar cal = Calendar.getInstance();
		setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
	}

	public final void setTime(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
		// Only hour and minute matter; the zero year, month and day just give a date to format, so
		// 14 and 5 show as 2:05 PM where the device uses a 12-hour clock.
		Calendar cal = new GregorianCalendar(0, 0, 0, this.hour, this.minute);
		setText(timeFormat.format(cal.getTime()));
	}

	protected TimeChangeCallback timeChangeListener;

	public final void setOnTimeChangeListener(TimeChangeCallback listener) {
		timeChangeListener = listener;
	}

	public final void set24Hour(boolean is24Hour) {
		this.is24Hour = is24Hour;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int mi) {
		setTime(hourOfDay, mi);
		clearFocus();
		// The callback is optional; with none set, the field only updates its own text.
		if (timeChangeListener != null)
		{
			timeChangeListener.onTimeChanged(hourOfDay, mi);
	 }
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each ACTION_DOWN opens a new dialog seeded with the stored hour and minute; the event is
		// then passed on to the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			new TimePickerDialog(getContext(), this, hour, minute, is24Hour)
					.show();
		return super.onTouchEvent(event);
	}
	
	
}
