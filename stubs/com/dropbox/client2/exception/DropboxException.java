/*
 * Stand-in for com.dropbox.client2.exception.DropboxException of the old Dropbox SDK (1.x): a call to the
 * stand-in store failed.
 */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {

	public DropboxException() {
	}

	public DropboxException(Throwable cause) {
		super(cause);
	}
}
