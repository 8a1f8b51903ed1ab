/*
 * Adapts a list of MenuEntry objects to row views that show each entry's icon and label. Rows are
 * inflated from a layout given to the constructor, vertical by default, and views are reused when
 * the list recycles them. getView sets the icon, the text and the text color on every bind.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a ListActionDialog: the entry's icon and label, a checked entry highlighted.
 */
class ListActionAdapter extends ArrayAdapter<MenuEntry> {
	/**
	 * Built once from the constructor's context and reused for every row getView has to create.
	 */
	private final LayoutInflater inflater;
	private final int layout;

	/**
	 * Rows use R.layout.action_item_vertical; GridActionAdapter calls the other constructor with
	 * the horizontal layout.
	 */
	public ListActionAdapter(Context context, List<MenuEntry> items) {
		this(context, items, R.layout.action_item_vertical);
	}

	/**
	 * The layout must contain R.id.tv_title, which is also the text view ArrayAdapter fills, and
	 * R.id.iv_icon, which getView looks up.
	 */
	ListActionAdapter(Context context, List<MenuEntry> items, int layout) {
		super(context, layout, R.id.tv_title, items);
		inflater = LayoutInflater.from(context);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, so every field below is set again on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		MenuEntry entry = getItem(position);
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(entry.getIcon());
		TextView title = (TextView) convertView.findViewById(R.id.tv_title);
		title.setText(entry.getLabel());
		// Both branches set a color, so a recycled row that was checked does not keep the
		// highlight when it is bound to an unchecked entry.
		title.setTextColor(entry.isChecked() ? Color.parseColor("#5EB6DD") : Color.BLACK);
		return convertView;
	}
}
