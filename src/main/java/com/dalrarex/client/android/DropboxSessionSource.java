package com.dalrarex.client.android;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

/**
 * Gives access to a Dropbox API session and takes a SyncRequest through onSyncFinished.
 */
interface DropboxSessionSource {

	DropboxAPI<AndroidAuthSession> getSession();

	void onSyncFinished(SyncRequest request);
}
