package com.dalrarex.client.android;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final EditTextFragment owner;

    PlaybackCompletionListener(final EditTextFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Reaching the end of the audio goes through the same stopAudio path as a manual stop.
        owner.stopAudio();
    }
}
