package com.dalrarex.client.android;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Task showing the soft keyboard for a text field.
 */
final class CategoryOrganizeShowKeyboard implements Runnable {
	/** Owner holder */
	final NPD_CategoryOrganize owner;

	/** The field to show the keyboard for. */
	private final EditText text;

	CategoryOrganizeShowKeyboard(final NPD_CategoryOrganize owner,
			final EditText text) {
		super();
		this.owner = owner;
		this.text = text;
	}

	@Override
	public void run() {
		final InputMethodManager imm = (InputMethodManager) owner
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks this as a request the user did not explicitly make, so the system
		// may ignore it.
		imm.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
	}
}
