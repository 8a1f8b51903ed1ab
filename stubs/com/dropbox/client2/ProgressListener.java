/*
 * Stand-in for com.dropbox.client2.ProgressListener of the old Dropbox SDK (1.x): told how far a transfer
 * of the stand-in DropboxAPI has got.
 */
package com.dropbox.client2;

public abstract class ProgressListener {

	public abstract void onProgress(long bytes, long total);
}
