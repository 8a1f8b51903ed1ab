package com.dalrarex.client.android;

/**
 * Told the new state of an NPD_AttrSwitch when a click toggles it.
 */
interface SwitchChangeCallback {
	void onSwitchChanged(boolean checked);
}
