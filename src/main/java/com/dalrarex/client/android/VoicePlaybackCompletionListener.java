/*
 * MediaPlayer calls this when the clip ends; it stops playback through the recorder, as the
 * playback timer's stop step also does.
 */
package com.dalrarex.client.android;

import android.media.MediaPlayer;

final class VoicePlaybackCompletionListener
	implements MediaPlayer.OnCompletionListener
{
	VoicePlaybackCompletionListener(NPD_VoiceRecorder voiceRecorder)
	{
		recorder = voiceRecorder;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer)
	{
		recorder.stopPlayback();
	}

	final NPD_VoiceRecorder recorder;
}
