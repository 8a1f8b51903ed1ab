/*
 * Toggles voice playback for the owning fragment, based on its isPlaying flag.
 */
package com.dalrarex.client.android;

import android.view.View;

final class PlayToggleClickListener implements View.OnClickListener {

    final EditTextFragment owner;

    PlayToggleClickListener(final EditTextFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        try {
            // While playing, the button icon is changed first and then stopAudio runs. Otherwise
            // startPlayback begins playback. Exceptions from either branch are discarded.
            if (owner.isPlaying) {
                owner.playButton.setImageResource(R.drawable.ic_in_edit_text_note_voice_record_stop);
                owner.stopAudio();
            } else {
                owner.startPlayback();
            }
        } catch (Exception ignored) {
        }
    }
}
