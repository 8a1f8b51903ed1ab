/*
 * On the keyboard's Done action, reports a position one left of the field's selection start and
 * the owner's text, read with false, to the owner's listener if one is set.
 */
package com.dalrarex.client.android;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Editor action listener reporting the text when editing is done.
 */
final class AttrEditorActionListener implements TextView.OnEditorActionListener {
	/** Owner holder */
	final NPD_AttrEditText owner;

	AttrEditorActionListener(final NPD_AttrEditText owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId,
			final KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			int tmpPos = owner.textField.getSelectionStart();
			// The reported position is one before the cursor, so a cursor at 0 gives -1.
			tmpPos -= 1;
			final int pos = tmpPos;
			final String text = owner.readText(false);
			if (owner.listener != null) {
				owner.listener.onDoneAction(pos, text);
			}
		}
		// Returning false marks the action as not consumed, so the default handling still runs.
		return false;
	}

}
