package com.dalrarex.client.android;

/**
 * Row changes reported by TodoItemAdapter: a priority tap with the row's old priority, and a check
 * tap with the new checked state.
 */
interface TodoRowListener {
	void onPriorityToggled(int position, int oldPriority);

	void onCheckChanged(int position, boolean checked);
}
