/*
 * Swaps the search icon and the quick note add button as the quick note box gains or loses text,
 * tracking the state in home.textVisible.
 */
package com.dalrarex.client.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchBoxTextWatcher implements TextWatcher {

    final NPD_Home home;

    SearchBoxTextWatcher(final NPD_Home home) {
        this.home = home;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        int len = home.quickNoteEdit.getText().toString().length();
        // Only the first edit that makes the box non-empty swaps the views; further typing changes
        // nothing, because textVisible is already true.
        if (!home.textVisible && len > 0) {
            home.textVisible = true;
            home.searchIcon.setVisibility(View.GONE);
            home.quickNoteAddButton.setVisibility(View.VISIBLE);
        } else if (len == 0) {
            home.quickNoteEdit.setCursorVisible(false);
            home.textVisible = false;
            home.searchIcon.setVisibility(View.VISIBLE);
            home.quickNoteAddButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {
        // The cursor is shown whenever an edit begins or is under way.
        home.quickNoteEdit.setCursorVisible(true);
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before,
            final int count) {
        home.quickNoteEdit.setCursorVisible(true);
    }
}
