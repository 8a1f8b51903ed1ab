package com.dalrarex.client.android;

import android.content.DialogInterface;

/**
 * Dialog listener closing without erasing the PIN.
 */
final class ErasePinCancelListener implements
		DialogInterface.OnClickListener {
	/** Owner holder */
	final NPD_ErasePinCode owner;

	ErasePinCancelListener(final NPD_ErasePinCode owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog,
			final int which) {

		// Finishes with a false result, leaving the PIN and trash untouched.
		owner.finishWithResult(false);
	}

}
