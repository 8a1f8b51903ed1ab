package com.dalrarex.client.android;

import android.view.View;

final class LightYesClickListener implements View.OnClickListener {
    final NPD_NoteEventLight lightActivity;

    LightYesClickListener(NPD_NoteEventLight light) {
        this.lightActivity = light;
    }

    @Override
    public final void onClick(View v) {
        // Saves with the true flag, then finishes the light editor activity.
        this.lightActivity.saveAndFinish(true);
        this.lightActivity.finish();
    }
}
