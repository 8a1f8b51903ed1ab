/*
 * Deletes the file at the recorder's soundPath if it exists, then finishes the recorder with a
 * false result, so the recording is discarded.
 */
package com.dalrarex.client.android;

import android.view.View;

import java.io.File;

final class DeleteRecordingListener
	implements android.view.View.OnClickListener
{
	DeleteRecordingListener(NPD_VoiceRecorder voiceRecorder)
	{
		recorder = voiceRecorder;
	}

	@Override
	public final void onClick(View view)
	{
		File file = new File(recorder.soundPath);
		if(file.exists())
			file.delete();
		recorder.finishWithResult(false);
		recorder.finish();
	}

	final NPD_VoiceRecorder recorder;
}
