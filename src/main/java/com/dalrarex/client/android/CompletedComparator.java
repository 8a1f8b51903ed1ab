package com.dalrarex.client.android;

import java.util.Comparator;

/**
 * Open items ('0') before completed ones ('1').
 */
final class CompletedComparator implements Comparator<TodoItem> {
	@Override
	public int compare(TodoItem a, TodoItem b) {
		// The difference is negative when only a is open, and zero when both flags match.
		return a.doneFlag - b.doneFlag;
	}
}
