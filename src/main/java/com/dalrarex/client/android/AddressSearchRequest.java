/*
 * Holds one search entry: a label, a value and a checked flag. A copy constructor duplicates all
 * three, and the two-argument constructor always starts unchecked.
 */
package com.dalrarex.client.android;

final class AddressSearchRequest {
	public String label = new String("");
	public String value = new String("");

	public boolean checked = false;

	/**
	 * The strings are shared with the source, not cloned; that is harmless because Java strings
	 * cannot change.
	 */
	AddressSearchRequest(AddressSearchRequest c) {
		this.value = c.value;
		this.label = c.label;
		this.checked = c.checked;
	}

	AddressSearchRequest(String label, String value) {
		this.value = value;
		this.label = label;
		this.checked = false;
	}
}
