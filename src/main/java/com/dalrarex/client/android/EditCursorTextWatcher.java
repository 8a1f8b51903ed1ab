/*
 * Keeps the caret of one EditText visible while its text is changing, and hides it once the text
 * is empty.
 */
package com.dalrarex.client.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class EditCursorTextWatcher implements TextWatcher
{
	private final EditText editText;

	EditCursorTextWatcher(EditText text)
	{
		this.editText = text;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		// This runs after both earlier callbacks have shown the caret, so deleting the last
		// character still ends with it hidden.
		if (this.editText.getText().toString().length() == 0)
		{
			this.editText.setCursorVisible(false);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence sequence, int start, int count, int after)
	{
		this.editText.setCursorVisible(true);
	}

	@Override
	public final void onTextChanged(CharSequence sequence, int start, int before, int count)
	{
		this.editText.setCursorVisible(true);
	}
}
