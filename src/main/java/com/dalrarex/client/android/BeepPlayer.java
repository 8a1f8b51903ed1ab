/*
 * Loads the raw beep sound into a MediaPlayer on the music stream at a tenth of full volume, when
 * a preference and the ringer mode allow it. The constructor calls updateSettings, which sets
 * beepEnabled and creates the player the first time beeping is enabled. At the end of playback the
 * player rewinds to the start, so the same prepared player can be started again.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;

public final class BeepPlayer {

	private static final String tag = BeepPlayer.class.getSimpleName();
	/**
	 * Applied to both the left and right channels in createPlayer.
	 */
	private static final float streamVolume = 0.1f;
	private final Activity activity;
	private MediaPlayer player;
	private boolean beepEnabled;

	BeepPlayer(Activity activity) {
		this.activity = activity;
		this.player = null;
		updateSettings();
	}

	/**
	 * Returns a prepared player, or null when reading or preparing the resource throws
	 * IOException; the failed player is released first.
	 */
	private static MediaPlayer createPlayer(Context context) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new RewindOnCompletion());
		AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep);
		try {
			mediaPlayer.setDataSource(file.getFileDescriptor(),
				file.getStartOffset(), file.getLength());
			file.close();
			mediaPlayer.setVolume(streamVolume, streamVolume);
			mediaPlayer.prepare();
		} catch (IOException e) {
			Log.w(tag, e);
			// The descriptor is open still when setDataSource failed; a second close does nothing.
			try {
				file.close();
			} catch (IOException ignored) {
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		return mediaPlayer;
	}

	final void updateSettings() {
		SharedPreferences preferences = PreferenceManager
			.getDefaultSharedPreferences(activity);
		Context context = activity;
		boolean enabled = preferences.getBoolean("preferences_play_beep", true);
		if (enabled) {
			AudioManager audioService = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
			// Any ringer mode other than normal, such as silent or vibrate, turns beeping off even
			// when the preference is on.
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				enabled = false;
			}
		}
		beepEnabled = enabled;
		// The player is built only once; a later call with player already set keeps it, and a null
		// from a failed createPlayer lets the next call try again.
		if (beepEnabled && player == null) {
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			player = createPlayer(activity);
		}
	}
}
