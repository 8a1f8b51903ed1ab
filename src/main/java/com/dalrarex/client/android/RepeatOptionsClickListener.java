/*
 * Builds and shows a fresh repeat chooser for the event screen on each click. Six entries are
 * added in a fixed order: daily, then the describeDayRepeat label for frequencyWeekdays, weekly,
 * the describeMonthRepeat label for frequencyMonthlyByMonthDay, monthlyRepeatLabel for
 * frequencyMonthlyByWeekday, and yearly. Each entry is checked when the event's current frequency
 * equals its constant.
 */
package com.dalrarex.client.android;

import android.view.View;

final class RepeatOptionsClickListener implements View.OnClickListener {
    final NPD_NoteEvent activity;

    RepeatOptionsClickListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onClick(View v) {
        boolean yearly = true;
        boolean notSelected = false;
        // Each click replaces any earlier chooser held by the activity. The dialog title comes
        // from the caleventrepeat string.
        this.activity.chooser = new ListActionDialog(this.activity.self, this.activity.self, this.activity.getString(R.string.caleventrepeat), ListActionDialog.dismissPending);
        this.activity.chooser.setPosition(NPD_NoteEvent.KIND_REPEAT_TYPE);
        // All six entries share id 0 and the empty drawable, so they differ only in their label
        // and in the frequency that checks them.
        MenuEntry day = new MenuEntry(0, this.activity.getResources().getDrawable(R.drawable.empty), this.activity.getString(R.string.nrepeatday));
        day.setChecked(this.activity.event.frequency == AlarmSpec.frequencyDaily ? true : notSelected);
        this.activity.chooser.addItem(day);
        MenuEntry repeatday = new MenuEntry(0, this.activity.getResources().getDrawable(R.drawable.empty), this.activity.describeDayRepeat());
        repeatday.setChecked(this.activity.event.frequency == AlarmSpec.frequencyWeekdays ? true : notSelected);
        this.activity.chooser.addItem(repeatday);
        MenuEntry week = new MenuEntry(0, this.activity.getResources().getDrawable(R.drawable.empty), this.activity.getString(R.string.nrepeatweek));
        week.setChecked(this.activity.event.frequency == AlarmSpec.frequencyWeekly ? true : notSelected);
        this.activity.chooser.addItem(week);
        MenuEntry month = new MenuEntry(0, this.activity.getResources().getDrawable(R.drawable.empty), this.activity.describeMonthRepeat());
        month.setChecked(this.activity.event.frequency == AlarmSpec.frequencyMonthlyByMonthDay ? true : notSelected);
        this.activity.chooser.addItem(month);
        MenuEntry monthevent = new MenuEntry(0, this.activity.getResources().getDrawable(R.drawable.empty), this.activity.monthlyRepeatLabel);
        monthevent.setChecked(this.activity.event.frequency == AlarmSpec.frequencyMonthlyByWeekday ? true : notSelected);
        this.activity.chooser.addItem(monthevent);
        MenuEntry year = new MenuEntry(0, this.activity.getResources().getDrawable(R.drawable.empty), this.activity.getString(R.string.nrepeatyear));
        // yearly starts true and is cleared when the frequency differs, which gives the same
        // result as the ternaries used for the other entries.
        if (this.activity.event.frequency != AlarmSpec.frequencyYearly) {
            yearly = false;
        }
        year.setChecked(yearly);
        this.activity.chooser.addItem(year);
        this.activity.chooser.show();
    }
}
