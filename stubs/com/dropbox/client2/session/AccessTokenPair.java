/*
 * Stand-in for com.dropbox.client2.session.AccessTokenPair of the old Dropbox SDK (1.x): the key and
 * secret that a linked account is known by.
 */
package com.dropbox.client2.session;

public final class AccessTokenPair {

	public final String key;
	public final String secret;

	public AccessTokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
