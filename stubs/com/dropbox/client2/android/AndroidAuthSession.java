/*
 * Stand-in for com.dropbox.client2.android.AndroidAuthSession of the old Dropbox SDK (1.x). Sign-in is a
 * plain stand-in: startAuthentication issues a new key and secret at once (no web page), and a session
 * whose key and secret are set counts as linked.
 */
package com.dropbox.client2.android;

import java.util.UUID;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.Session;

public class AndroidAuthSession implements Session {

	private AccessTokenPair accessTokenPair;
	private AccessTokenPair issued = null;

	public AndroidAuthSession(AccessTokenPair accessTokenPair) {
		this.accessTokenPair = accessTokenPair;
	}

	public boolean isLinked() {
		return accessTokenPair != null && accessTokenPair.key != null && accessTokenPair.key.length() > 0
				&& accessTokenPair.secret != null && accessTokenPair.secret.length() > 0;
	}

	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}

	/** Signs in: the stand-in account hands out a new key and secret. */
	public void startAuthentication(Context context) {
		issued = new AccessTokenPair(UUID.randomUUID().toString().replace("-", ""),
				UUID.randomUUID().toString().replace("-", ""));
	}

	public boolean authenticationSuccessful() {
		return issued != null;
	}

	/** Takes the key and secret that the sign-in handed out; returns the key. */
	public String finishAuthentication() throws IllegalStateException {
		if (issued == null) {
			throw new IllegalStateException();
		}
		accessTokenPair = issued;
		issued = null;
		return accessTokenPair.key;
	}
}
