package com.dalrarex.client.android;

final class ItemEntry {

	int calendarId = 0;
	String account = new String();
	String subtitle = new String();
	String name = new String();
	int sortOrder = 0;

	// Constructor
	public ItemEntry() {
		calendarId = 0;
		account = new String("");
		subtitle = new String("");
		name = new String("");
	}

	// Constructor
	public ItemEntry(int t, String k, String s, String d) {
		calendarId = t;
		account = k;
		subtitle = s;
		name = d;
	}

	// Entries are equal when their accounts are equal.
	@Override
	public final boolean equals(Object o) {
		// Only account decides equality and hash. A null account makes equals and hashCode throw.
		return (o != null && o instanceof ItemEntry) ? account
				.equals(((ItemEntry) o).account) : false;
	}

	@Override
	public final int hashCode() {
		return account.hashCode();
	}

}
