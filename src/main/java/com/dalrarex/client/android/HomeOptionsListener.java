/*
 * Handles the home options menu: 0 opens the default action menu, 1 toggles list and grid view, 2
 * opens the SD card menu only when checkSdCard passes, and 3 starts the preference screen for a
 * result.
 */
package com.dalrarex.client.android;

import android.content.Intent;

final class HomeOptionsListener implements ItemSelectionListener {

    final NPD_Home home;

    HomeOptionsListener(final NPD_Home home) {
        this.home = home;
    }

    @Override
    public final void onItemSelected(final int item) {
        if (item == 0) {
            home.showActionMenu(NPD_Home.DEFAULT_MENU);
        } else if (item == 1) {
            // A view type that is neither list nor grid is left as it is, and the list is not
            // refreshed.
            if (home.viewType == NPD_Home.VIEW_LIST) {
                home.setViewType(NPD_Home.VIEW_GRID);
                home.refreshList();
            } else if (home.viewType == NPD_Home.VIEW_GRID) {
                home.setViewType(NPD_Home.VIEW_LIST);
                home.refreshList();
            }
        } else if (item == 2) {
            if (NoteManager.checkSdCard(home.context)) {
                home.showActionMenu(NPD_Home.SD_CARD_MENU);
            }
        } else if (item == 3) {
            final Intent mainPreference = new Intent(NPD_Preference.ACTION);
            home.startActivityForResult(mainPreference, NPD_Home.PREFERENCE_REQUEST);
        }
    }
}
