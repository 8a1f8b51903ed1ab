/*
 * When the keyboard's Done action fires, the quick note text is converted to HTML, which keeps its
 * styling, and added as a note. Returning false lets the editor's default handling of the action
 * still run.
 */
package com.dalrarex.client.android;

import android.text.Html;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final NPD_Home home;

    SearchEditorActionListener(final NPD_Home home) {
        this.home = home;
    }

    @Override
    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            home.addQuickNote(Html.toHtml(home.quickNoteEdit.getText()));
        }
        return false;
    }
}
