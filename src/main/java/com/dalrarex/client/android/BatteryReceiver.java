package com.dalrarex.client.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Holds the IdleTimer off while the device is plugged in, and restarts it when unplugged.
 */
final class BatteryReceiver extends BroadcastReceiver {
	private final IdleTimer timer;

	BatteryReceiver(IdleTimer timer) {
		this.timer = timer;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) > 0) {
			timer.cancelPending();
		} else {
			timer.restartTimer();
		}
	}
}
