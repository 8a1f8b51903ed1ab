package com.dalrarex.client.android;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Task showing the soft keyboard for the old PIN field.
 */
final class CreatePinFocusKeyboard implements Runnable {
	/** Owner holder */
	final NPD_CreatePinCode owner;

	CreatePinFocusKeyboard(final NPD_CreatePinCode owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		final InputMethodManager imm = (InputMethodManager) owner
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 makes an explicit request, for the old PIN field.
		imm.showSoftInput(owner.oldPinField, 0);
	}
}
