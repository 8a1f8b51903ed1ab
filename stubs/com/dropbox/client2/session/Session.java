/*
 * Stand-in for com.dropbox.client2.session.Session of the old Dropbox SDK (1.x): a session that is
 * linked to an account or not.
 */
package com.dropbox.client2.session;

public interface Session {

	boolean isLinked();
}
