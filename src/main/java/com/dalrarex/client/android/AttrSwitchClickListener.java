/*
 * Flips the owner's checked flag on each click, applies it through setChecked and reports the new
 * state to the listener when one is set.
 */
package com.dalrarex.client.android;

import android.view.View;

/**
 * Click listener toggling the switch state.
 */
final class AttrSwitchClickListener implements View.OnClickListener {
	/** Owner holder */
	final NPD_AttrSwitch owner;

	AttrSwitchClickListener(final NPD_AttrSwitch owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(final View view) {
		// The flag is flipped first, so setChecked and the listener both get the new value.
		owner.checked = !owner.checked;
		owner.setChecked(owner.checked);
		if (owner.listener != null) {
			owner.listener.onSwitchChanged(owner.checked);
		}
	}

}
