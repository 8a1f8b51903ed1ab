/*
 * Click handler that only starts recording; the recorder is the only state it holds.
 */
package com.dalrarex.client.android;

import android.view.View;

final class StartRecordingListener
	implements android.view.View.OnClickListener
{
	StartRecordingListener(NPD_VoiceRecorder voiceRecorder)
	{
		recorder = voiceRecorder;
	}

	@Override
	public final void onClick(View view)
	{
		recorder.startRecording();
	}

	final NPD_VoiceRecorder recorder;
}
