/*
 * Holds the light event editor, but its onClick body is empty, so clicks on the attached view
 * change nothing there.
 */
package com.dalrarex.client.android;

import android.view.View;

final class LightHighPriorityClickListener implements View.OnClickListener {
    final NPD_NoteEventLight lightActivity;

    LightHighPriorityClickListener(NPD_NoteEventLight light) {
        this.lightActivity = light;
    }

    @Override
    public final void onClick(View v) {
    }
}
