/*
 * Handles picks from the home action menu: item 0 opens the category picker for a result, item 1
 * checks the stored PIN, and item 2 runs the selection action. Any other item value does nothing.
 */
package com.dalrarex.client.android;

import android.content.Intent;

final class HomeActionListener implements ItemSelectionListener {

	final NPD_Home home;

	HomeActionListener(final NPD_Home home) {
		this.home = home;
	}

	@Override
	public final void onItemSelected(int item) {
		if (item == 0) {
			final Intent categoryIntent = new Intent(home.context, NPD_CategoryPickup.class);
			categoryIntent.setAction(NPD_CategoryPickup.ACTION);
			// selectedNotes must hold at least one note, because the picker is seeded with the
			// first note's colour.
			categoryIntent.putExtra(NPD_CategoryPickup.COLOR_EXTRA, (int) home.selectedNotes.get(0).color);
			home.startActivityForResult(categoryIntent, NoteEditorController.REQUEST_CATEGORY);
		}
		if (item == 1) {
			home.nextPinCode = NPD_Preference.getPinCode(home.context);
			// A stored PIN equal to DEFAULT_PIN counts as none set, so the user is asked whether
			// to create one instead of being asked for it.
			if (home.nextPinCode.equals(NPD_CreatePinCode.DEFAULT_PIN)) {
				NPD_Home.showYesNoDialog(home.context, home.getString(R.string.noten), home.getString(R.string.createpin),
						NPD_Home.CREATE_PIN_DIALOG_ID, home.context);
			} else {
				NPD_Home.showPinDialog(home.context, NPD_Home.EDIT_NOTE_ID, home.context);
			}
		}
		if (item == 2)
			home.performSelectionAction();
	}
}
