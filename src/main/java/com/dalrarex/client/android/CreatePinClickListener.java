package com.dalrarex.client.android;

import android.view.View;

/**
 * Click listener saving or checking the PIN once it is valid.
 */
final class CreatePinClickListener implements View.OnClickListener {
	/** Owner holder */
	final NPD_CreatePinCode owner;

	CreatePinClickListener(final NPD_CreatePinCode owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(final View view) {
		// Does nothing until a watcher sets pinValid. Then it saves a new PIN or checks the old
		// one.
		if (owner.pinValid) {
			if (owner.isNewPin) {
				owner.savePin();
			} else {
				NPD_CreatePinCode.saveIfOldPinMatches(owner);
			}
		}
	}

}
