/*
 * Carries one sync command: its text, a media code, the related Note and whether it succeeded. New
 * requests always start with succeeded set to false. The copy constructor shares the same Note
 * object rather than copying it.
 */
package com.dalrarex.client.android;

final class SyncRequest {

	public String command = new String("");
	public String mediaCode = new String("");
	public Note note = null;
	public boolean succeeded = false;

	SyncRequest(SyncRequest c) {
		this.mediaCode = c.mediaCode;
		this.command = c.command;
		this.note = c.note;
		this.succeeded = c.succeeded;
	}

	SyncRequest(String command, String mediaCode, Note note) {
		this.mediaCode = mediaCode;
		this.command = command;
		this.note = note;
		this.succeeded = false;
	}
}
