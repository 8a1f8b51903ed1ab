package com.dalrarex.client.android;

import android.content.Context;

import java.util.List;

/**
 * Cells of a GridActionDialog: the rows of ListActionAdapter in the horizontal cell layout.
 */
final class GridActionAdapter extends ListActionAdapter {

	public GridActionAdapter(Context context, List<MenuEntry> items) {
		super(context, items, R.layout.action_item_horizontal);
	}
}
