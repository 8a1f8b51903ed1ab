package com.dalrarex.client.android;

import android.view.View;

/**
 * Click listener saving the categories and closing.
 */
final class CategoryOrganizeOkClickListener implements View.OnClickListener {
	/** Owner holder */
	final NPD_CategoryOrganize owner;

	CategoryOrganizeOkClickListener(final NPD_CategoryOrganize owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(final View view) {
		// Passes true for both flags, the same as the all-notes button's listener.
		owner.saveAndClose(true, true);
	}
}
