/*
 * Click handler that stops recording, then stops playback, and then finishes the recorder with a
 * true result.
 */
package com.dalrarex.client.android;

import android.view.View;

final class StopAndSaveListener
	implements android.view.View.OnClickListener
{
	StopAndSaveListener(NPD_VoiceRecorder voiceRecorder)
	{
		recorder = voiceRecorder;
	}

	@Override
	public final void onClick(View view)
	{
		recorder.stopRecording();
		recorder.stopPlayback();
		recorder.finishWithResult(true);
		recorder.finish();
	}

	final NPD_VoiceRecorder recorder;
}
