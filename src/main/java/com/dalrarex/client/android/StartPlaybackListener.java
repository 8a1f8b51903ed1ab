/*
 * Holds the NPD_VoiceRecorder given to the constructor; the clicked view is ignored and the same
 * recorder is used for every click.
 */
package com.dalrarex.client.android;

import android.view.View;

final class StartPlaybackListener
	implements android.view.View.OnClickListener
{
	StartPlaybackListener(NPD_VoiceRecorder voiceRecorder)
	{
		recorder = voiceRecorder;
	}

	@Override
	public final void onClick(View view)
	{
		// A click starts playback on the recorder.
		recorder.startPlayback();
	}

	final NPD_VoiceRecorder recorder;
}
