package com.dalrarex.client.android;

import android.view.View;

final class DoneClickListener implements View.OnClickListener {
    final NPD_NoteEvent activity;

    DoneClickListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onClick(View v) {
        // Discards pending edits first, then closes the editor activity itself.
        this.activity.discardAndFinish();
        this.activity.finish();
    }
}
