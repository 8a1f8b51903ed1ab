package com.dalrarex.client.android;

import android.view.View;

final class EndCountClickListener implements View.OnClickListener {
    final NPD_NoteEvent activity;

    EndCountClickListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onClick(View v) {
        // Opens the editor's chooser of the occurrence count; the view is unused.
        activity.performAction(NPD_NoteEvent.KIND_END_COUNT);
    }
}
