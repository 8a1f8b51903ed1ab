/*
 * On confirmation, purges the note store's trash, resets the stored PIN to the default PIN,
 * finishes with a true result and shows a short success toast.
 */
package com.dalrarex.client.android;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Dialog listener erasing the PIN once confirmed.
 */
final class ErasePinConfirmListener implements
		DialogInterface.OnClickListener {
	/** Owner holder */
	final NPD_ErasePinCode owner;

	ErasePinConfirmListener(final NPD_ErasePinCode owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog,
			final int which) {
		owner.noteStore.purgeTrash();
		// Writing DEFAULT_PIN to the preference is how the PIN is erased here.
		NPD_Preference.setPinCode(owner.activity,
				NPD_CreatePinCode.DEFAULT_PIN);
		owner.finishWithResult(true);
		// The toast uses the owner's activity as context and is shown after finishing.
		Toast.makeText(owner.activity, owner.getString(R.string.operationok), Toast.LENGTH_SHORT)
				.show();

	}

}
