package com.dalrarex.client.android;

import java.util.Comparator;

/**
 * Items by their text, ignoring case.
 */
final class ItemNameComparator implements Comparator<TodoItem> {
	@Override
	public int compare(TodoItem a, TodoItem b) {
		return a.text.compareToIgnoreCase(b.text);
	}
}
