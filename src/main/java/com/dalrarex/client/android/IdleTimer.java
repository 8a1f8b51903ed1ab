/*
 * Runs an IdleTask for the activity 300 seconds after the last restart, on one daemon scheduler
 * thread. The constructor starts the first countdown; restartTimer cancels any pending task and
 * starts a new one; shutdown cancels it and stops the executor, after which restartTimer does
 * nothing. A battery-change receiver is registered and unregistered separately, and each
 * unregister must follow a register.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class IdleTimer {
	private static final int IDLE_SECONDS = 300;
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
	private final Activity activity;

	private ScheduledFuture<?> pending = null;
	private final BatteryReceiver batteryReceiver = new BatteryReceiver(this);

	IdleTimer(Activity activity) {
		this.activity = activity;
		restartTimer();
	}

	final void cancelPending() {
		if (pending != null) {
			// cancel(true) also interrupts the task if it has already started running.
			pending.cancel(true);
			pending = null;
		}
	}

	final void restartTimer() {
		cancelPending();
		// The shutdown check, together with catching RejectedExecutionException, makes
		// restartTimer do nothing once shutdown has been called.
		if (!executor.isShutdown()) {
			try {
				pending = executor.schedule(new IdleTask(activity), IDLE_SECONDS, TimeUnit.SECONDS);
			} catch (RejectedExecutionException e) {}
		}
	}

	public final void unregisterBatteryReceiver() {
		activity.unregisterReceiver(batteryReceiver);		
	}

	public final void registerBatteryReceiver() {
		activity.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));		
	}

	final void shutdown() {
		cancelPending();
		executor.shutdown();
	}
}
