/*
 * When the search is cancelled, it unregisters itself, stops the search and resets
 * NPD_Home.searchResult to an empty string, so later code sees no search text.
 */
package com.dalrarex.client.android;

import android.app.SearchManager;

final class SearchCancelListener implements SearchManager.OnCancelListener {

    final NPD_Home home;
    private final SearchManager searchManager;

    SearchCancelListener(final NPD_Home home, final SearchManager manager) {
        this.home = home;
        searchManager = manager;
    }

    @Override
    public final void onCancel() {
        searchManager.setOnCancelListener(null);
        searchManager.stopSearch();
        NPD_Home.searchResult = new String("");
    }
}
