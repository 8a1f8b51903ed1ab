package com.dalrarex.client.android;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
    final NPD_NoteEvent activity;

    DeleteClickListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onClick(View v) {
        // Returns the reminder deleted first, then closes the editor activity itself.
        this.activity.setDeletedResult();
        this.activity.finish();
    }
}
