package com.dalrarex.client.android;

import android.view.View;

/**
 * Click listener asking to confirm the PIN removal.
 */
final class ErasePinClickListener implements View.OnClickListener {
	/** Owner holder */
	final NPD_ErasePinCode owner;

	ErasePinClickListener(final NPD_ErasePinCode owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(final View view) {
		owner.getString(R.string.nareyousure);
		// Only asks for confirmation; nothing is erased in this listener.
		NPD_ErasePinCode.showEraseConfirmDialog(owner);

	}

}
