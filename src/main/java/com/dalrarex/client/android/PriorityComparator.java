package com.dalrarex.client.android;

import java.util.Comparator;

/**
 * Flagged items first: higher sort keys (priorities) before lower ones.
 */
final class PriorityComparator implements Comparator<TodoItem> {
	@Override
	public int compare(TodoItem a, TodoItem b) {
		return (a.priority == b.priority) ? 0 : (a.priority > b.priority ? -1 : 1);
	}
}
