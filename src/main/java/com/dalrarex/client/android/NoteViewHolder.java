/*
 * Caches one note row's container, label, button and detail views, plus a text string kept apart
 * from them; setText stores a copy, and a null argument throws.
 */
package com.dalrarex.client.android;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

final class NoteViewHolder {
	public LinearLayout container = null;
	public TextView label = null;
	public ImageButton button = null;
	public TextView detail = null;
	private String text = "";

	public NoteViewHolder() {
	}

	public NoteViewHolder(LinearLayout c, TextView h, ImageButton n, TextView t) {
		container = c;
		label = h;
		button = n;
		detail = t;

	}

	public final String getText() {
		return text;
	}

	public final void setText(String newval) {
		text = new String(newval);
	}

}
