package com.dalrarex.client.android;

import android.view.View;

/**
 * Click listener cancelling the PIN creation.
 */
final class CreatePinCancelListener implements View.OnClickListener {
	/** Owner holder */
	final NPD_CreatePinCode owner;

	CreatePinCancelListener(final NPD_CreatePinCode owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(final View view) {
		// Only cancels; nothing is saved or checked here.
		owner.cancel();
	}

}
