package com.dalrarex.client.android;

import android.view.View;

/**
 * Click listener saving the first checked option and closing.
 */
final class CalendarSelectClickListener implements View.OnClickListener {
	/** Owner holder */
	final NPD_CalendarSelect owner;

	CalendarSelectClickListener(final NPD_CalendarSelect owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(final View view) {
		// Only the first checked of nine buttons is saved. With none checked nothing is saved, but
		// it still finishes.
		for (int i = 0; i < 9; i++) {
			if (owner.optionButtons[i].isChecked()) {
				owner.saveSelection(i);
				break;
			}
		}
		owner.finish();
	}
}
