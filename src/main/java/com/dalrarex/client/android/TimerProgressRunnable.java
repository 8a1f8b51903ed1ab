package com.dalrarex.client.android;

final class TimerProgressRunnable
	implements Runnable
{
	TimerProgressRunnable(RecordingTimerRunnable2 recordingTimer)
	{
		timer = recordingTimer;
	}

	@Override
	public final void run()
	{
		// Applied on the handler's thread with the latest maxProgress.
		timer.recorder.progressBar.setProgress(timer.recorder.maxProgress);
	}

	final RecordingTimerRunnable2 timer;
}
