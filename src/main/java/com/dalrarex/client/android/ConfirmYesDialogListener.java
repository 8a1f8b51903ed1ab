/*
 * Dialog button handler for the event screen: it passes true to setSaveResult and then finishes
 * the activity, ignoring which button index arrived.
 */
package com.dalrarex.client.android;

import android.content.DialogInterface;

final class ConfirmYesDialogListener implements DialogInterface.OnClickListener {
    final NPD_NoteEvent activity;

    ConfirmYesDialogListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.setSaveResult(true);
        this.activity.finish();
    }
}
