/*
 * Keeps the NPD_NoteEvent passed at construction and, on each click, asks it to perform the
 * KIND_PRIORITY action.
 */
package com.dalrarex.client.android;

import android.view.View;

/**
 * Opens the editor's priority chooser, ignoring the view.
 */
final class PriorityClickListener implements View.OnClickListener {
    final NPD_NoteEvent activity;

    PriorityClickListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onClick(View v) {
        activity.performAction(NPD_NoteEvent.KIND_PRIORITY);
    }
}
