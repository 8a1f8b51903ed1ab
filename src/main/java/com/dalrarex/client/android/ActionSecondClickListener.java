package com.dalrarex.client.android;

import android.view.View;

/**
 * Forwards a click to the editor's second action; the clicked view is ignored.
 */
final class ActionSecondClickListener implements View.OnClickListener {
    final NPD_NoteEvent activity;

    ActionSecondClickListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onClick(View v) {
        activity.performAction(NPD_NoteEvent.ACTION_SECOND);
    }
}
