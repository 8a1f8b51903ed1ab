package com.dalrarex.client.android;

/**
 * Receives the id of the popup entry that was chosen.
 */
interface ItemSelectionListener {
	void onItemSelected(int id);
}
