package com.dalrarex.client.android;

import android.view.View;

final class IntervalClickListener implements View.OnClickListener {
    final NPD_NoteEvent activity;

    IntervalClickListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onClick(View v) {
        // Opens the editor's chooser of the repeat interval; the view is unused.
        activity.performAction(NPD_NoteEvent.KIND_INTERVAL);
    }
}
