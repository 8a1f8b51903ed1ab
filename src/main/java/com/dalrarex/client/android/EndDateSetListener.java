/*
 * Receives a picked year, month and day, stores them as the event's until date, then refreshes the
 * end-date fields so they show it.
 */
package com.dalrarex.client.android;

final class EndDateSetListener implements ThreeIntCallback {
    final NPD_NoteEvent activity;

    EndDateSetListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onValueChanged(int year, int month, int day) {
        this.activity.event.setDate(AlarmSpec.refUntil, (byte) day, (byte) month, (short) year);
        this.activity.refreshEndDateFields();
    }
}
