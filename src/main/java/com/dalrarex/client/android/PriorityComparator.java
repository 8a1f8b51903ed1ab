package com.dalrarex.client.android;

import java.util.Comparator;

/**
 * Flagged items first: higher sort keys (priorities) before lower ones.
 */
final class PriorityComparator implements Comparator<TodoItem> {
	@Override
	public int compare(TodoItem a, TodoItem b) {
		return (a.sortKey == b.sortKey) ? 0 : (a.sortKey > b.sortKey ? -1 : 1);
	}
}
