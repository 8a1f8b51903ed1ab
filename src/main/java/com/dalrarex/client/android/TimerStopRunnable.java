package com.dalrarex.client.android;

final class TimerStopRunnable
	implements Runnable
{
	TimerStopRunnable(RecordingTimerRunnable2 recordingTimer)
	{
		timer = recordingTimer;
	}

	@Override
	public final void run()
	{
		// Posted once the playback loop ends, so playback stops on the handler's thread.
		timer.recorder.stopPlayback();
	}

	final RecordingTimerRunnable2 timer;
}
