package com.dalrarex.client.android;

import android.view.View;

final class ActionFifthClickListener implements View.OnClickListener {
    final NPD_NoteEvent activity;

    ActionFifthClickListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onClick(View v) {
        // Forwards a click to the editor's fifth action; the view is unused.
        activity.performAction(NPD_NoteEvent.ACTION_FIFTH);
    }
}
