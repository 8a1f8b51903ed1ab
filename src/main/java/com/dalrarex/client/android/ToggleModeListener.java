/*
 * Switches the home screen between list and grid view when item 1 is picked, then refreshes the
 * list. Other items and other view types change nothing.
 */
package com.dalrarex.client.android;

final class ToggleModeListener implements ItemSelectionListener {

	final NPD_Home home;

	ToggleModeListener(final NPD_Home home) {
		this.home = home;
	}

	@Override
	public final void onItemSelected(final int item) {
		if (item == 1) {
			if (home.viewType == NPD_Home.VIEW_LIST) {
				home.setViewType(NPD_Home.VIEW_GRID);
				home.refreshList();
			} else if (home.viewType == NPD_Home.VIEW_GRID) {
				home.setViewType(NPD_Home.VIEW_LIST);
				home.refreshList();
			}
		}
	}
}
