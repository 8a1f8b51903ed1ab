/*
 * Forwards focus changes of the owner's field to the owner's listener, reading the text with false
 * before either callback.
 */
package com.dalrarex.client.android;

import android.view.View;

/**
 * Focus listener notifying the owner's listener of focus changes.
 */
final class AttrFocusListener implements View.OnFocusChangeListener {
	/** Owner holder */
	final NPD_AttrEditText owner;

	AttrFocusListener(final NPD_AttrEditText owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onFocusChange(final View view, final boolean hasFocus) {
		// Without a listener, neither direction reads the text.
		if (!hasFocus) {
			if (owner.listener != null) {
				owner.readText(false);
				owner.listener.onFocusLost();
			}
		} else {
			if (owner.listener != null) {
				owner.readText(false);
				owner.listener.onFocusGained();
			}
		}
	}

}
