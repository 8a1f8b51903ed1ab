/*
 * Holds references to the views of one menu row: its outer, label and extra layouts, the title,
 * subtitle and badge text, the icon and the divider.
 */
package com.dalrarex.client.android;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ItemViewHolder {
	public LinearLayout itemLayout = null, labelLayout = null, extraLayout = null;
	public TextView titleView, subtitleView, badgeView;
	public ImageView iconView;
	public View divider = null;

	public ItemViewHolder(LinearLayout al1, LinearLayout al2, TextView atitle,
			LinearLayout al3, TextView asubtitle, TextView abadge, ImageView aicon, View adivider) {
		itemLayout = al1;
		labelLayout = al2;
		titleView = atitle;
		extraLayout = al3;
		subtitleView = asubtitle;
		badgeView = abadge;
		iconView = aicon;
		divider = adivider;
	}

	/**
	 * The no-argument form leaves every view field null so callers can assign the public fields
	 * directly.
	 */
	public ItemViewHolder() {
	}
}
