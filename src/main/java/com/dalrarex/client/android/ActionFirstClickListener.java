package com.dalrarex.client.android;

import android.view.View;

/**
 * Forwards a click to the editor's first action, ignoring the view.
 */
final class ActionFirstClickListener implements View.OnClickListener {
    final NPD_NoteEvent activity;

    ActionFirstClickListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onClick(View v) {
        activity.performAction(NPD_NoteEvent.ACTION_FIRST);
    }
}
