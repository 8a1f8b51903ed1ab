/*
 * Checks the old PIN field against the owner's stored PIN on each edit: a match turns it green,
 * and a non-empty mismatch clears the new and confirm fields and colours the field red from four
 * characters, black below.
 */
package com.dalrarex.client.android;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Text watcher checking the entered old PIN.
 */
final class CreatePinOldPinWatcher implements TextWatcher {
	/** The button recoloured by this watcher. */
	private final Button button;

	/** Owner holder */
	final NPD_CreatePinCode owner;

	CreatePinOldPinWatcher(final NPD_CreatePinCode owner, final Button pb) {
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
		// Every edit invalidates the PIN and greys the button, even a match; this watcher never
		// sets pinValid.
		owner.pinValid = false;
		final String sTmp = owner.oldPinField.getText().toString();
		button.setTextColor(Color.LTGRAY);
		if (sTmp.equals(owner.storedPin)) {
			owner.oldPinField.setTextColor(Color.GREEN);
		} else {
			final int tmp = owner.oldPinField.getText().toString().length();
			// An empty field changes nothing and keeps its previous colour.
			if (tmp > 0) {
				owner.newPinField.setText("");
				owner.confirmPinField.setText("");
				// Four or more characters without a match, such as 1234 against a different stored
				// PIN, show red; shorter input stays black.
				if (tmp > 3) {
					owner.oldPinField.setTextColor(Color.RED);
				} else {
					owner.oldPinField.setTextColor(Color.BLACK);
				}
			}
		}
	}

}
