/*
 * Implements a non-editable text field that shows a date in the device's medium date format and
 * opens a DatePickerDialog when touched. The chosen year, month and day are kept in fields, shown
 * through setDate, and forwarded to an optional ThreeIntCallback. Optional min and max limits in
 * milliseconds are applied to the dialog when it opens.
 */
package com.dalrarex.client.android;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class NPD_DatePicker extends EditText implements DatePickerDialog.OnDateSetListener
{ 
    protected int year;
    /**
     * A value of -1 means no limit; any other value is passed to the dialog's DatePicker.
     */
    protected long maxDateMillis = -1;
    protected long minDateMillis = -1;
    protected int month;
    protected int day;
    protected ThreeIntCallback dateSetListener = null;
    /**
     * The field initializer runs after the EditText constructor, so getContext() is already
     * available here.
     */
    protected java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(getContext());
    
    public NPD_DatePicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setInputType(0x00000010);
        // The field cannot take focus, so touching it opens the dialog instead of the keyboard.
        setFocusable(false);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The field starts at today's date; month is zero-based, as Calendar defines it.
        setDate(year, month, day);
    }

    public final void setDate(int y, int m, int d)
    {
        this.year = y;
        this.month = m;
        this.day = d;
        Calendar calendar = new GregorianCalendar(year, month, day);
        setText(dateFormat.format(calendar.getTime()));
    }

    public final void setOnDateChangedListener(ThreeIntCallback listener)
    {
        this.dateSetListener = listener;
    }

    @Override
    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
    {
        // The text is updated before the listener is notified, so the callback sees the new value.
        setDate(selectedYear, selectedMonth, selectedDay);
        clearFocus();
        if(this.dateSetListener != null)
        {
            this.dateSetListener.onValueChanged(selectedYear, selectedMonth, selectedDay);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        // A dialog opens on each ACTION_DOWN, preset to the stored date, and the event is still
        // passed to super.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
          DatePickerDialog dialog = new DatePickerDialog(getContext(), this, this.year, this.month, this.day);
          if(maxDateMillis != -1)
          {
              dialog.getDatePicker().setMaxDate(maxDateMillis);
          }
          if(minDateMillis != -1)
          {
              dialog.getDatePicker().setMinDate(minDateMillis);
          }
          dialog.show();
        }
        return super.onTouchEvent(motionEvent);
    }
}
