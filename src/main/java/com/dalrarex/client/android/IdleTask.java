package com.dalrarex.client.android;

import android.app.Activity;

/**
 * Run by IdleTimer once the activity has been idle for its whole delay: closes the activity.
 */
final class IdleTask implements Runnable {
	private final Activity activity;

	IdleTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.finish();
	}
}
