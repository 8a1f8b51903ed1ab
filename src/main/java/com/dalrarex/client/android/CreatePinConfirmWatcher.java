/*
 * After each edit, recomputes whether the new and confirm PIN fields hold the same text of at
 * least four characters, colouring the confirm field and the button and setting the owner's
 * pinValid flag.
 */
package com.dalrarex.client.android;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Text watcher checking that the confirmation matches the new PIN.
 */
final class CreatePinConfirmWatcher implements TextWatcher {
	/** The button recoloured by this watcher. */
	private final Button button;

	/** Owner holder */
	final NPD_CreatePinCode owner;

	CreatePinConfirmWatcher(final NPD_CreatePinCode owner, final Button pb) {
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
		final int pin1 = owner.newPinField.getText().toString().length();
		final int pin2 = owner.confirmPinField.getText().toString().length();
		// pinValid and the grey button are reset first, so every path that misses the match branch
		// leaves them invalid.
		owner.pinValid = false;
		button.setTextColor(Color.LTGRAY);
		// Under four confirm characters stays black; a length mismatch shows red.
		if (pin2 < 4) {
			owner.confirmPinField.setTextColor(Color.BLACK);
		} else if (pin1 != pin2) {
			owner.confirmPinField.setTextColor(Color.RED);
		} else {
			// Equal length with different text changes no colour, so the field keeps its previous
			// colour.
			if (owner.newPinField.getText().toString().equals(
					owner.confirmPinField.getText().toString())
					&& pin2 > 3) {
				owner.pinValid = true;
				owner.confirmPinField.setTextColor(Color.GREEN);
				button.setTextColor(Color.BLACK);
			}
		}
	}

}
