/*
 * A small value object carrying a label, a value and a checked flag between MonthLoadTask and its
 * caller.
 */
package com.dalrarex.client.android;

final class MonthLoadRequest {

	public String label = new String("");
	public String value = new String("");

	public boolean checked = false;

	/**
	 * Copies the three fields so the task can set checked on the copy without changing the
	 * caller's request.
	 */
	MonthLoadRequest(MonthLoadRequest c) {
		this.value = c.value;
		this.label = c.label;
		this.checked = c.checked;
	}

	MonthLoadRequest(String label) {
		// This constructor leaves value as null, not "".
		value = null;
		this.label = label;
		this.checked = false;
	}
}
