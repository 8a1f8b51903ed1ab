package com.dalrarex.client.android;

final class LabelledValue {

	public String label = new String("");
	public String value = new String("");

	public boolean checked = false;

	LabelledValue(LabelledValue c) {
		this.value = c.value;
		this.label = c.label;
		this.checked = c.checked;
	}

	LabelledValue(String label) {
		// This constructor leaves value as null, not "".
		value = null;
		this.label = label;
		this.checked = false;
	}
}
