/*
 * The playback timer posts this to the recorder's handler before each tick; it sets the progress
 * bar to maxProgress.
 */
package com.dalrarex.client.android;

final class TimerProgressRunnable
	implements Runnable
{
	TimerProgressRunnable(VoicePlaybackTimerRunnable playbackTimer)
	{
		timer = playbackTimer;
	}

	@Override
	public final void run()
	{
		timer.recorder.progressBar.setProgress(timer.recorder.maxProgress);
	}

	final VoicePlaybackTimerRunnable timer;
}
