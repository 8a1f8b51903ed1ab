/*
 * Stand-in for com.dropbox.client2.exception.DropboxUnlinkedException of the old Dropbox SDK (1.x): the
 * session is not linked to an account.
 */
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {
}
