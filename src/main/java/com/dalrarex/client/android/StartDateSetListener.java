/*
 * Stores the picked date as the event start and resets the until date to the same day and year
 * with the month plus two. It then refreshes both the start fields and the end fields.
 */
package com.dalrarex.client.android;

final class StartDateSetListener implements ThreeIntCallback {
    final NPD_NoteEvent activity;

    StartDateSetListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onValueChanged(int year, int month, int day) {
        this.activity.event.setDate(AlarmSpec.refStart, (byte) day, (byte) month, (short) year);
        this.activity.event.setDate(AlarmSpec.refUntil, (byte) day, (byte) (month + 2), (short) year);
        this.activity.refreshStartFields();
        this.activity.refreshEndDateFields();
    }
}
