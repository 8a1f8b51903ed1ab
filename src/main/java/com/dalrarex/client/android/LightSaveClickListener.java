package com.dalrarex.client.android;

import android.view.View;

final class LightSaveClickListener implements View.OnClickListener {
    final NPD_NoteEventLight lightActivity;

    LightSaveClickListener(NPD_NoteEventLight light) {
        this.lightActivity = light;
    }

    @Override
    public final void onClick(View v) {
        // Calls save(), not saveAndFinish, then finishes the light editor here.
        this.lightActivity.save();
        this.lightActivity.finish();
    }
}
