/*
 * Click handler that passes true to the event screen's setSaveResult and then finishes it, so
 * saving and closing happen together.
 */
package com.dalrarex.client.android;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
    final NPD_NoteEvent activity;

    SaveClickListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onClick(View v) {
        this.activity.setSaveResult(true);
        this.activity.finish();
    }
}
