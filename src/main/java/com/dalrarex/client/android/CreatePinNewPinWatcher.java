/*
 * Whenever the new PIN field changes, invalidates the PIN, greys the button and, if the new PIN is
 * not empty, clears the confirmation and turns it black so it must be retyped.
 */
package com.dalrarex.client.android;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Text watcher clearing the confirmation when the new PIN changes.
 */
final class CreatePinNewPinWatcher implements TextWatcher {
	/** The button recoloured by this watcher. */
	private final Button button;

	/** Owner holder */
	final NPD_CreatePinCode owner;

	CreatePinNewPinWatcher(final NPD_CreatePinCode owner,final Button pb) {
		super();
		this.owner = owner;
		button = pb;
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
	}

	@Override
	public void afterTextChanged(final Editable s) {
		// Clearing pinValid here means an earlier match is dropped as soon as the new PIN is
		// edited.
		owner.pinValid = false;
		final int tmp = owner.newPinField.getText().toString().length();
		button.setTextColor(Color.LTGRAY);
		// An emptied new PIN leaves the confirmation untouched.
		if (tmp > 0) {
			// Setting this text also fires any watcher attached to the confirm field.
			owner.confirmPinField.setText("");
			owner.confirmPinField.setTextColor(Color.BLACK);
		}
	}

}
