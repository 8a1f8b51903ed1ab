/*
 * Keeps a reference to the light event editor that onClick never reads, so attaching this listener
 * has no effect on that editor.
 */
package com.dalrarex.client.android;

import android.view.View;

final class LightNormalPriorityClickListener implements View.OnClickListener {
    final NPD_NoteEventLight lightActivity;

    LightNormalPriorityClickListener(NPD_NoteEventLight light) {
        this.lightActivity = light;
    }

    @Override
    public final void onClick(View v) {
        // no-op
    }
}
