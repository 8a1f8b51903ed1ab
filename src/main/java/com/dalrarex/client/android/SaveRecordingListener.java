/*
 * Click handler that finishes the recorder with a true result without first stopping recording or
 * playback.
 */
package com.dalrarex.client.android;

import android.view.View;

final class SaveRecordingListener
	implements android.view.View.OnClickListener
{
	SaveRecordingListener(NPD_VoiceRecorder voiceRecorder)
	{
		recorder = voiceRecorder;
	}

	@Override
	public final void onClick(View view)
	{
		recorder.finishWithResult(true);
		recorder.finish();
	}

	final NPD_VoiceRecorder recorder;
}
