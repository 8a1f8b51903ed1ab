package com.dalrarex.client.android;

import android.view.View;

final class LightDeleteClickListener implements View.OnClickListener {
    final NPD_NoteEventLight lightActivity;

    LightDeleteClickListener(NPD_NoteEventLight light) {
        this.lightActivity = light;
    }

    @Override
    public final void onClick(View v) {
        // Returns the reminder cleared, then finishes the light editor.
        this.lightActivity.setDeletedResult();
        this.lightActivity.finish();
    }
}
