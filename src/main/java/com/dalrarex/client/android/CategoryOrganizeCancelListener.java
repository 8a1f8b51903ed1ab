package com.dalrarex.client.android;

import android.view.View;

/**
 * Click listener closing the edit dialog.
 */
final class CategoryOrganizeCancelListener implements View.OnClickListener {
	/** Owner holder */
	final NPD_CategoryOrganize owner;

	CategoryOrganizeCancelListener(final NPD_CategoryOrganize owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(final View view) {
		// Closes the edit dialog without applying the typed name.
		owner.editDialog.cancel();
	}
}
