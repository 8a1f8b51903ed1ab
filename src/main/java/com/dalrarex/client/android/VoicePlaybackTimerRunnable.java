/*
 * Playback timer meant for a background thread. It posts a bar update, then sleeps one second and
 * adds 1 to progress, copying it to maxProgress; at 120, or once playing is false, it posts the
 * stop step.
 */
package com.dalrarex.client.android;

final class VoicePlaybackTimerRunnable
	implements Runnable
{
	VoicePlaybackTimerRunnable(NPD_VoiceRecorder voiceRecorder)
	{
		recorder = voiceRecorder;
	}

	private int tickTimer()
	{
		try {
			Thread.sleep(1000);
		} catch(InterruptedException ignored) { }
		recorder.progress++;
		return recorder.progress;
	}

	@Override
	public final void run()
	{
		while(recorder.maxProgress < 120 && recorder.playing) 
		{
			recorder.handler.post(new TimerProgressRunnable(this));
			recorder.maxProgress = tickTimer();
		}
		recorder.handler.post(new TimerStopRunnable(this));
	}

	final NPD_VoiceRecorder recorder;
}
