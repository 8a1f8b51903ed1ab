/*
 * The recording timer posts this to the recorder's handler; it sets the progress bar to
 * maxProgress.
 */
package com.dalrarex.client.android;

final class ProgressUpdateRunnable
	implements Runnable
{
	ProgressUpdateRunnable(ProgressTimerRunnable progressTimer)
	{
		timer = progressTimer;
	}

	@Override
	public final void run()
	{
		timer.recorder.progressBar.setProgress(timer.recorder.maxProgress);
	}

	final ProgressTimerRunnable timer;
}
