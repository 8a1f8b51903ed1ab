package com.dalrarex.client.android;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

/**
 * Gives access to a Dropbox API session and takes an SyncRequest through onAccount.
 */
interface DropboxSessionSource {

	DropboxAPI<AndroidAuthSession> getSession();

	void onAccount(SyncRequest account);
}
