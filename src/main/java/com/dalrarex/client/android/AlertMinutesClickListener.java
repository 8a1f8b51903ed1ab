package com.dalrarex.client.android;

import android.view.View;

/**
 * Opens the editor's chooser of alert minutes; the clicked view is ignored.
 */
final class AlertMinutesClickListener implements View.OnClickListener {
    final NPD_NoteEvent activity;

    AlertMinutesClickListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onClick(View v) {
        activity.performAction(NPD_NoteEvent.KIND_MINUTES);
    }
}
