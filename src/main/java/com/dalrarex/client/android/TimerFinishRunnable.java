/*
 * Posted by PlaybackTimerRunnable after its loop ends, this ends playback through stopAudio.
 */
package com.dalrarex.client.android;

final class TimerFinishRunnable implements Runnable {

    final PlaybackTimerRunnable loop;

    TimerFinishRunnable(final PlaybackTimerRunnable loop) {
        this.loop = loop;
    }

    @Override
    public void run() {
        loop.owner.stopAudio();
    }
}
