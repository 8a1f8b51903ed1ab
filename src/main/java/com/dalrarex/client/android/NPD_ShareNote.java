package com.dalrarex.client.android;

/**
 * The action a share result carries back to the editor.
 */
final class NPD_ShareNote {
	static String ACTION = "com.dalrarex.client.android.SHARE_NOTE";
}
