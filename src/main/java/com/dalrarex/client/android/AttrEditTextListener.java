package com.dalrarex.client.android;

/**
 * Events an NPD_AttrEditText reports: focus gained, the done action with the position before the
 * cursor and the text, the text when the cursor is at the start, and focus lost.
 */
interface AttrEditTextListener {
	void onFocusGained();
	void onDoneAction(int position, String text);
	void onCursorAtStart(String text);
	void onFocusLost();
}
