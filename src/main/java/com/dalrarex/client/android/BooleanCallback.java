package com.dalrarex.client.android;

/**
 * Single completion callback carrying a success flag.
 */
interface BooleanCallback {
	void onFinished(boolean res);
}
