/*
 * Posted once the recording timer ends, it clears the recording flag, stops recording and
 * playback, and finishes the recorder with a true result.
 */
package com.dalrarex.client.android;

final class RecordingFinishRunnable
	implements Runnable
{
	RecordingFinishRunnable(ProgressTimerRunnable progressTimer)
	{
		timer = progressTimer;
	}

	@Override
	public final void run()
	{
		timer.recorder.recording = false;
		timer.recorder.stopRecording();
		timer.recorder.stopPlayback();
		timer.recorder.finishWithResult(true);
		timer.recorder.finish();
	}

	final ProgressTimerRunnable timer;
}
