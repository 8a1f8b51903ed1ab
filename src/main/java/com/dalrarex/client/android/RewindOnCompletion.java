/*
 * When playback finishes, seeks back to the start so the next start replays it.
 */
package com.dalrarex.client.android;

import android.media.MediaPlayer;

final class RewindOnCompletion implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer media) {
      media.seekTo(0);        
    }
}
