package com.dalrarex.client.android;

final class ToggleModeListener implements ItemSelectionListener {

	final NPD_Home home;

	ToggleModeListener(final NPD_Home home) {
		this.home = home;
	}

	@Override
	public final void onItemSelected(final int item) {
		// Only item 1 acts: it flips between normal and alternate view and refreshes; other
		// indexes are ignored.
		if (item == 1) {
			if (home.viewType == NPD_Home.NORMAL_VIEW) {
				home.setViewType(NPD_Home.ALTERNATE_VIEW);
				home.refreshList();
			} else if (home.viewType == NPD_Home.ALTERNATE_VIEW) {
				home.setViewType(NPD_Home.NORMAL_VIEW);
				home.refreshList();
			}
		}
	}
}
