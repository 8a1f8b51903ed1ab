/*
 * Stand-in for com.dropbox.client2.exception.DropboxServerException of the old Dropbox SDK (1.x): the
 * stand-in store answered with an error code, such as 404 for a file it does not hold.
 */
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {

	public static final int _404_NOT_FOUND = 404;

	public final int error;

	public DropboxServerException(int error) {
		this.error = error;
	}
}
