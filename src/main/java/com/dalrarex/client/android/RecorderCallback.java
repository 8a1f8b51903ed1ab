package com.dalrarex.client.android;

/**
 * Events a recorder reports: stop, error with code and message, result text, and reset.
 */
interface RecorderCallback {
	void onStopped();
	void onError(int errorCode, String message);
	void onResult(String res);
	void onReset();
}
