/*
 * Closes the active dialog and, if it is showing, the home action popup, then starts a
 * CloudSyncTask that downloads the database. The new task replaces home.syncTask before execute is
 * called.
 */
package com.dalrarex.client.android;

import android.view.View;

final class SyncClickListener implements View.OnClickListener {

    final NPD_Home home;

    SyncClickListener(final NPD_Home home) {
        this.home = home;
    }

    @Override
    public final void onClick(final View view) {
        NPD_Home.activeDialog.cancel();
        if (home.actionsContent.isShowing()) {
            home.actionsContent.dismiss();
        }
        home.syncTask = new CloudSyncTask(home.context, home.context, CloudSyncTask.downloadDatabase);
        home.syncTask.execute(new SyncRequest(CloudSyncTask.downloadDatabase, null, null));
    }
}
