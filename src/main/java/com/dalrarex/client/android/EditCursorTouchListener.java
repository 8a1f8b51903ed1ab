/*
 * Shows the caret of its EditText on any touch. Returning false leaves the event to the field
 * itself.
 */
package com.dalrarex.client.android;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class EditCursorTouchListener implements View.OnTouchListener
{
	private final EditText editText;

	EditCursorTouchListener(EditText text)
	{
		this.editText = text;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		this.editText.setCursorVisible(true);
		return false;
	}
}
