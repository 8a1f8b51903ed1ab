package com.dalrarex.client.android;

final class AccountEntry {

	public String name = new String("");
	public String displayName = new String("");
	public Note account = null;
	public boolean linked = false;

	/**
	 * The copy refers to the same Note object as c, so changes to that Note show through both
	 * entries.
	 */
	AccountEntry(AccountEntry c) {
		this.displayName = c.displayName;
		this.name = c.name;
		this.account = c.account;
		this.linked = c.linked;
	}

	AccountEntry(String name, String displayName, Note account) {
		this.displayName = displayName;
		this.name = name;
		this.account = account;
		this.linked = false;
	}
}
