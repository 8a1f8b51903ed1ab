package com.dalrarex.client.android;

/**
 * Receives the list's actions: code 1 a tap and 2 a long press on the item at index, 5 and 6 the
 * header buttons.
 */
interface PresenterCallback {
	void onAction(int code, int index);
}
