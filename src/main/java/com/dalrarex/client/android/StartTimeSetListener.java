/*
 * Stores a picked hour and minute, narrowed to bytes, as the event's start time and then refreshes
 * the start fields to show it.
 */
package com.dalrarex.client.android;

final class StartTimeSetListener implements TimeChangeCallback {
    final NPD_NoteEvent activity;

    StartTimeSetListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onTimeChanged(int hour, int minute) {
        this.activity.event.setTime(AlarmSpec.refStart, (byte) hour, (byte) minute);
        this.activity.refreshStartFields();
    }
}
