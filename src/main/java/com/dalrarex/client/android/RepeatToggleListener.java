/*
 * Switch handler for repeating: turning it on keeps an existing frequency, or sets weekly when
 * there is none, and turning it off sets frequencyNone. Both paths then refresh the repeat fields.
 */
package com.dalrarex.client.android;

final class RepeatToggleListener implements SwitchChangeCallback {
    final NPD_NoteEvent activity;

    RepeatToggleListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onSwitchChanged(boolean value) {
        if (value) {
            if (this.activity.event.frequency == AlarmSpec.frequencyNone) {
                this.activity.event.frequency = AlarmSpec.frequencyWeekly;
            }
        } else {
            this.activity.event.frequency = AlarmSpec.frequencyNone;
        }
        this.activity.updateRepeatFields();
    }
}
