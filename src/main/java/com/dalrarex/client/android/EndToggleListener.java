/*
 * Reacts to the end switch. Turning it on shows the end-date picker, sets the end type to
 * until-date and seeds the until date from the start date. Turning it off sets the end type to
 * never.
 */
package com.dalrarex.client.android;

final class EndToggleListener implements SwitchChangeCallback {
    final NPD_NoteEvent activity;

    EndToggleListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onSwitchChanged(boolean value) {
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the hidden picker still keeps its space in
        // the layout.
        this.activity.endDatePicker.setVisibility(value ? 0 : 4);
        if (value) {
            this.activity.event.endType = AlarmSpec.endUntilDate;
            byte day = this.activity.event.getDay(AlarmSpec.refStart);
            byte month = this.activity.event.getMonth(AlarmSpec.refStart);
            short year = this.activity.event.getYear(AlarmSpec.refStart);
            // the end date starts out two months after the start date
            this.activity.event.setDate(AlarmSpec.refUntil, (byte) day, (byte) (month + 2), (short) year);
            this.activity.refreshEndDateFields();
            return;
        }
        this.activity.event.endType = AlarmSpec.endNever;
    }
}
