package com.dalrarex.client.android;

import android.view.View;

/**
 * A colour button of the paint popup: reports its id, then marks that colour on the stroke buttons.
 */
final class ColorButtonClickListener implements View.OnClickListener {
	final ActionPopup owner;
	private final int id;

	ColorButtonClickListener(ActionPopup popup, int id) {
		this.owner = popup;
		this.id = id;
	}

	@Override
	public final void onClick(View v) {
		if (owner.itemListener != null)
			owner.itemListener.onItemSelected(id);
		owner.setPaintSelection(owner.selectedStroke, id - PaintFragment.COLOR_ID_BASE);
	}
}
