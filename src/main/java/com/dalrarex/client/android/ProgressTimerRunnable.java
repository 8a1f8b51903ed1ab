/*
 * Recording timer meant for a background thread. Every two seconds it adds 2 to progress, copies
 * the value to maxProgress and posts a bar update; at 120, or once recording stops, it posts the
 * finish step.
 */
package com.dalrarex.client.android;

final class ProgressTimerRunnable
	implements Runnable
{
	ProgressTimerRunnable(NPD_VoiceRecorder voiceRecorder)
	{
		recorder = voiceRecorder;
	}

	private int tickProgress()
	{
		try {
			Thread.sleep(2000);
		} catch(InterruptedException ignored) { }
		recorder.progress += 2;
		return recorder.progress;
	}

	@Override
	public final void run()
	{
		while(recorder.maxProgress < 120 && recorder.recording) 
		{
			recorder.maxProgress = tickProgress();
			recorder.handler.post(new ProgressUpdateRunnable(this));
		}
		recorder.handler.post(new RecordingFinishRunnable(this));
	}

	final NPD_VoiceRecorder recorder;
}
