/*
 * Closes the category organizer through saveAndClose with false then true, unlike the OK and
 * all-notes listeners, which pass true for both.
 */
package com.dalrarex.client.android;

import android.view.View;

/**
 * Click listener closing the category organizer.
 */
final class CategoryOrganizeDiscardClickListener implements View.OnClickListener {
	/** Owner holder */
	final NPD_CategoryOrganize owner;

	CategoryOrganizeDiscardClickListener(final NPD_CategoryOrganize owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(final View view) {
		owner.saveAndClose(false, true);
	}
}
