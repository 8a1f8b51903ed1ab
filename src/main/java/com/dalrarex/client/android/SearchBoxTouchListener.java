/*
 * Shows the cursor when an empty quick note box is touched. Returning false leaves the event to
 * the view's normal touch handling.
 */
package com.dalrarex.client.android;

import android.view.MotionEvent;
import android.view.View;

final class SearchBoxTouchListener implements View.OnTouchListener {

    final NPD_Home home;

    SearchBoxTouchListener(final NPD_Home home) {
        this.home = home;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        final int len = home.quickNoteEdit.getText().toString().length();
        if (len == 0) {
            home.quickNoteEdit.setCursorVisible(true);
        }
        return false;
    }
}
