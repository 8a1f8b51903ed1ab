/*
 * Posted by PlaybackTimerRunnable on each pass, this writes nextTimeString onto the audio time
 * button.
 */
package com.dalrarex.client.android;

final class TimerTextUpdater implements Runnable {

    final PlaybackTimerRunnable loop;

    TimerTextUpdater(final PlaybackTimerRunnable loop) {
        this.loop = loop;
    }

    @Override
    public void run() {
        loop.owner.audioTimeButton.setText(loop.owner.nextTimeString());
    }
}
