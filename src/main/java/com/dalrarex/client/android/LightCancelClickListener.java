/*
 * Click handler for the light event editor: it sets RESULT_CANCELED and finishes the activity, so
 * its caller receives a cancelled result.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.view.View;

final class LightCancelClickListener implements View.OnClickListener {
    final NPD_NoteEventLight lightActivity;

    LightCancelClickListener(NPD_NoteEventLight light) {
        this.lightActivity = light;
    }

    @Override
    public final void onClick(View v) {
        this.lightActivity.setResult(Activity.RESULT_CANCELED);
        this.lightActivity.finish();
    }
}
