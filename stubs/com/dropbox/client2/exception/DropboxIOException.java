/*
 * Stand-in for com.dropbox.client2.exception.DropboxIOException of the old Dropbox SDK (1.x): reading or
 * writing a file of the stand-in store failed.
 */
package com.dropbox.client2.exception;

import java.io.IOException;

public class DropboxIOException extends DropboxException {

	public DropboxIOException(IOException cause) {
		super(cause);
	}
}
