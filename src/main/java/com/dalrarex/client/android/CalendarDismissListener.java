/*
 * Dismisses the calendar activity's own dialog field and then finishes that activity, so closing
 * one dialog also closes its host screen.
 */
package com.dalrarex.client.android;

import android.content.DialogInterface;

final class CalendarDismissListener implements DialogInterface.OnDismissListener {
    final NPD_PickupCalendar calendar;

    CalendarDismissListener(NPD_PickupCalendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.calendar.dialog.dismiss();
        this.calendar.finish();
    }
}
