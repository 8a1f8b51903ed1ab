package com.dalrarex.client.android;

import android.view.View;

/**
 * A stroke button of the paint popup: reports its size, then marks that button.
 */
final class StrokeButtonClickListener implements View.OnClickListener {
	final ActionPopup owner;
	private final int id;

	StrokeButtonClickListener(ActionPopup popup, int id) {
		this.owner = popup;
		this.id = id;
	}

	@Override
	public final void onClick(View v) {
		if (owner.itemListener != null)
			owner.itemListener.onItemSelected(id);
		owner.setPaintSelection(id, owner.selectedColor);
	}
}
