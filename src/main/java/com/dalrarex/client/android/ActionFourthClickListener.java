package com.dalrarex.client.android;

import android.view.View;

final class ActionFourthClickListener implements View.OnClickListener {
    final NPD_NoteEvent activity;

    ActionFourthClickListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onClick(View v) {
        // Forwards a click to the editor's fourth action; the clicked view is unused.
        activity.performAction(NPD_NoteEvent.ACTION_FOURTH);
    }
}
