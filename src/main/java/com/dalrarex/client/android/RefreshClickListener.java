package com.dalrarex.client.android;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final NPD_Home home;

    RefreshClickListener(final NPD_Home home) {
        this.home = home;
    }

    @Override
    public final void onClick(final View view) {
        // Closes the active dialog, then starts the Dropbox session again.
        NPD_Home.activeDialog.cancel();
        home.initDropboxSession();
    }
}
