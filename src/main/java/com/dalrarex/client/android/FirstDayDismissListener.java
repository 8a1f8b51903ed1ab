/*
 * When the dialog is dismissed, this dismisses the first-day picker's own dialog field and then
 * finishes that picker activity, so both close together.
 */
package com.dalrarex.client.android;

import android.content.DialogInterface;

final class FirstDayDismissListener implements DialogInterface.OnDismissListener {
    final NPD_PickupFirstDay firstDayPicker;

    FirstDayDismissListener(NPD_PickupFirstDay firstDay) {
        this.firstDayPicker = firstDay;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.firstDayPicker.dialog.dismiss();
        this.firstDayPicker.finish();
    }
}
