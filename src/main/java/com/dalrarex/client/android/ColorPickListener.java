package com.dalrarex.client.android;

/**
 * Receives the colour chosen in a ColorPickerView.
 */
interface ColorPickListener {
	void onColorPicked(int color);
}
