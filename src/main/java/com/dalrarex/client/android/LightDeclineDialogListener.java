/*
 * Dialog button handler for the light event editor: it passes false to setSaveResult and then
 * finishes the activity, ignoring which button index was pressed.
 */
package com.dalrarex.client.android;

import android.content.DialogInterface;

final class LightDeclineDialogListener implements DialogInterface.OnClickListener {
    final NPD_NoteEventLight lightActivity;

    LightDeclineDialogListener(NPD_NoteEventLight light) {
        this.lightActivity = light;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.lightActivity.setSaveResult(false);
        this.lightActivity.finish();
    }
}
