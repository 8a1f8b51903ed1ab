package com.dalrarex.client.android;

final class SyncRequest {

	public String name = new String("");
	public String displayName = new String("");
	public Note note = null;
	public boolean succeeded = false;

	/**
	 * The copy refers to the same Note object as c, so changes to that Note show through both
	 * entries.
	 */
	SyncRequest(SyncRequest c) {
		this.displayName = c.displayName;
		this.name = c.name;
		this.note = c.note;
		this.succeeded = c.succeeded;
	}

	SyncRequest(String name, String displayName, Note note) {
		this.displayName = displayName;
		this.name = name;
		this.note = note;
		this.succeeded = false;
	}
}
