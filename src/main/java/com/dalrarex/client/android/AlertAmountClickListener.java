package com.dalrarex.client.android;

import android.view.View;

final class AlertAmountClickListener implements View.OnClickListener {
    final NPD_NoteEvent activity;

    AlertAmountClickListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onClick(View v) {
        // Opens the editor's chooser of the alert time; the clicked view is unused.
        activity.performAction(NPD_NoteEvent.KIND_AMOUNT);
    }
}
