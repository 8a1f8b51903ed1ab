/*
 * ThreadFactory that marks each new thread as a daemon, so the threads it creates never keep the
 * process from exiting.
 */
package com.dalrarex.client.android;

import java.util.concurrent.ThreadFactory;

final class DaemonThreadFactory implements ThreadFactory {
	@Override
	public final Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		return thread;
	}
}
