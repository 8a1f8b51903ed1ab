package com.dalrarex.client.android;

import android.view.View;

final class CancelClickListener2 implements View.OnClickListener {
    final NPD_NoteEvent activity;

    CancelClickListener2(NPD_NoteEvent event) {
        this.activity = event;
    }

    @Override
    public final void onClick(View v) {
        // Result code 0 is Activity.RESULT_CANCELED, so the caller sees a cancellation.
        this.activity.setResult(0);
        this.activity.finish();
    }
}
