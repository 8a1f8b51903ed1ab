package com.dalrarex.client.android;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;

/**
 * Holds the Dropbox session of one account, opened from its key and secret. Linking an account:
 * getSession().getSession().startAuthentication(ctx), then, when authenticationSuccessful(),
 * finishAuthentication() and store getAccessTokenPair().key/.secret with
 * NPD_Preference.setDropboxKey/setDropboxSecret.
 */
final class DropboxHelper {

	DropboxAPI<AndroidAuthSession> session = null;

	/** Opens the session from the stored key and secret (empty, so not linked, until an account is linked). */
	public void connect(Context context) {
		openSession(NPD_Preference.getDropboxKey(context), NPD_Preference.getDropboxSecret(context));
	}

	public void openSession(String key, String secret) {
		session = new DropboxAPI<AndroidAuthSession>(new AndroidAuthSession(new AccessTokenPair(key, secret)));
	}

	public DropboxAPI<AndroidAuthSession> getSession() {
		return session;
	}
}
