/*
 * The playback timer posts this when its loop ends, so playback stops on the handler's thread.
 */
package com.dalrarex.client.android;

final class TimerStopRunnable
	implements Runnable
{
	TimerStopRunnable(VoicePlaybackTimerRunnable playbackTimer)
	{
		timer = playbackTimer;
	}

	@Override
	public final void run()
	{
		timer.recorder.stopPlayback();
	}

	final VoicePlaybackTimerRunnable timer;
}
