package com.dalrarex.client.android;

final class ItemEntry {

	int type = 0;
	String key = new String();
	String subtitle = new String();
	String detail = new String();
	int sortOrder = 0;

	// Constructor
	public ItemEntry() {
		type = 0;
		key = new String("");
		subtitle = new String("");
		detail = new String("");
	}

	// Constructor
	public ItemEntry(int t, String k, String s, String d) {
		type = t;
		key = k;
		subtitle = s;
		detail = d;
	}

	// Entries are equal when their keys are equal.
	@Override
	public final boolean equals(Object o) {
		// Only key decides equality and hash. A null key makes equals and hashCode throw.
		return (o != null && o instanceof ItemEntry) ? key
				.equals(((ItemEntry) o).key) : false;
	}

	@Override
	public final int hashCode() {
		return key.hashCode();
	}

}
