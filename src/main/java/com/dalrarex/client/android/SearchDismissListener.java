/*
 * When the search UI closes, it detaches the cancel listener, stops the search and shows the
 * header bar again.
 */
package com.dalrarex.client.android;

import android.app.SearchManager;
import android.view.View;

final class SearchDismissListener implements SearchManager.OnDismissListener {

    final NPD_Home home;
    private final SearchManager searchManager;

    SearchDismissListener(final NPD_Home home, final SearchManager manager) {
        this.home = home;
        searchManager = manager;
    }

    @Override
    public final void onDismiss() {
        searchManager.setOnCancelListener(null);
        searchManager.stopSearch();
        // The saved search text is loaded 100 ms later by LoadSearchTextRunnable, posted on the
        // search icon's message queue.
        home.searchIcon.postDelayed(new LoadSearchTextRunnable(this), 100);
        home.headerBar.setVisibility(View.VISIBLE);
    }
}
