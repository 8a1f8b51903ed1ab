/*
 * Dialog button handler for the event screen: it passes false to setSaveResult and then finishes
 * the activity, ignoring which button index arrived.
 */
package com.dalrarex.client.android;

import android.content.DialogInterface;

final class ConfirmNoDialogListener implements DialogInterface.OnClickListener {
    final NPD_NoteEvent activity;

    ConfirmNoDialogListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.setSaveResult(false);
        this.activity.finish();
    }
}
