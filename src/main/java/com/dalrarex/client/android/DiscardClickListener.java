/*
 * Click handler that sets RESULT_CANCELED on the event screen and finishes it, so whoever started
 * that screen receives a cancelled result.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.view.View;

final class DiscardClickListener implements View.OnClickListener {
    final NPD_NoteEvent activity;

    DiscardClickListener(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onClick(View v) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}
