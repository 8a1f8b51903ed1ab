package com.dalrarex.client.android;

final class PlaybackTimerRunnable implements Runnable {

    final EditTextFragment owner;

    PlaybackTimerRunnable(final EditTextFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Refresh the time label once a second until the end is reached or playback stops.
        while (owner.currentPosition < owner.totalDuration && owner.isPlaying) {
            // Label updates go through the handler because this loop sleeps and must not run on
            // its thread.
            owner.handler.post(new TimerTextUpdater(this));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            // Starting at 0 with duration 3, the label gets three updates before the finish runs.
            owner.currentPosition++;
        }
        owner.handler.post(new TimerFinishRunnable(this));
    }
}
