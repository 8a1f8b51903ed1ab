/*
 * Holds the editor toolbar's views and the command ids they send. setCallback attaches one
 * ItemClickHandler per view, pairing the view with a command id and the given RowCellCallback.
 * bindReminder writes the reminder label into alarmText. Every view field starts as null and must
 * be assigned before either method runs.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The editor toolbar of content_editor and the command ids its buttons send to the fragment's
 * onCellClick.
 */
final class MenuIds
{
	/**
	 * These ids are the second argument of each ItemClickHandler in setCallback; the third
	 * argument is 0 in every handler there.
	 */
	static int SAVE = 0;
	static int DISCARD = 1;
	static int PRIMARY_TOOL = 2;
	static int SECONDARY_TOOL = 3;
	static int TERTIARY_TOOL = 4;
	static int CATEGORY = 5;
	static int SHARE = 6;
	static int ALARM = 7;
	static int REMINDER = 8;
	static int MORE = 9;
	static int DELETE = 10;
	static int CAPTION = 11;

	/**
	 * All of these start as null; the code that owns the toolbar fills them from the layout.
	 */
	ImageButton saveButton = null;
	ImageButton viewActionsButton = null;
	ImageButton middleLeftButton = null;
	ImageButton middleRightButton = null;
	ImageButton rightButton = null;
	ImageButton categoryButton = null;
	ImageButton moreButton = null;
	ImageButton trashButton = null;
	ImageButton reminderButton = null;
	ImageButton editButton = null;
	LinearLayout categoryLayout = null;
	LinearLayout titleLayout = null;
	EditText titleEdit = null;
	TextView alarmText = null;
	LinedEditorText noteText = null;
	ProgressBar progressBar = null;

	/**
	 * Two views can send the same id: categoryButton and categoryLayout both send CATEGORY, and
	 * moreButton and viewActionsButton both send MORE. Any view still null when this runs throws
	 * on its setOnClickListener call.
	 */
	final void setCallback(RowCellCallback callback)
	{
		saveButton.setOnClickListener(new ItemClickHandler(callback, SAVE, 0));
		middleLeftButton.setOnClickListener(new ItemClickHandler(callback, PRIMARY_TOOL, 0));
		middleRightButton.setOnClickListener(new ItemClickHandler(callback, SECONDARY_TOOL, 0));
		rightButton.setOnClickListener(new ItemClickHandler(callback, TERTIARY_TOOL, 0));
		categoryButton.setOnClickListener(new ItemClickHandler(callback, CATEGORY, 0));
		categoryLayout.setOnClickListener(new ItemClickHandler(callback, CATEGORY, 0));
		alarmText.setOnClickListener(new ItemClickHandler(callback, ALARM, 0));
		reminderButton.setOnClickListener(new ItemClickHandler(callback, REMINDER, 0));
		moreButton.setOnClickListener(new ItemClickHandler(callback, MORE, 0));
		viewActionsButton.setOnClickListener(new ItemClickHandler(callback, MORE, 0));
		trashButton.setOnClickListener(new ItemClickHandler(callback, DELETE, 0));
		editButton.setOnClickListener(new ItemClickHandler(callback, CAPTION, 0));
	}

	/**
	 * Shows the reminder as date and time joined by a hyphen, or the nno string when there is none.
	 */
	final void bindReminder(Context context, String alarmSpec, int dateFormat, boolean is24h)
	{
		// With an empty spec the label stays as the R.string.nno text.
		String label = context.getString(R.string.nno);
		if (alarmSpec.length() > 0)
		{
			// The stored spec is parsed into a fresh AlarmSpec, and reminderFlag is set to 1 on
			// that copy before the label is formatted.
			AlarmSpec spec = new AlarmSpec(alarmSpec);
			spec.reminderFlag = 1;
			// If the date part is "Mon 3" and the time part is "09:30", the label is "Mon
			// 3-09:30".
			label = spec.formatRelativeDateWithWeekday(context, dateFormat) + "-" + spec.formatStartTime(is24h);
		}
		alarmText.setText(label);
	}
}
