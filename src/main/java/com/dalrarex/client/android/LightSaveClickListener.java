package com.dalrarex.client.android;

import android.view.View;

final class LightSaveClickListener implements View.OnClickListener {
    final NPD_NoteEventLight lightActivity;

    LightSaveClickListener(NPD_NoteEventLight light) {
        this.lightActivity = light;
    }

    @Override
    public final void onClick(View v) {
        // Saves with the true flag, then finishes the light editor here.
        this.lightActivity.setSaveResult(true);
        this.lightActivity.finish();
    }
}
