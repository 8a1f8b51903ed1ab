/*
 * Checks the typed PIN after every edit and keeps the shared NPD_Home.pinStatus in step, which the
 * confirm button reads before accepting.
 */
package com.dalrarex.client.android;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

final class PinTextWatcher implements TextWatcher {

    private final Button confirmButton;
    private final EditText pinEdit;
    private final String expectedPin;

    PinTextWatcher(final Button btn, final EditText edit, final String str) {
        confirmButton = btn;
        pinEdit = edit;
        expectedPin = str;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        // Every edit starts from "not matched" with a grey confirm button; only an exact match
        // switches both back on.
        NPD_Home.pinStatus = false;
        confirmButton.setTextColor(Color.LTGRAY);
        final String text = pinEdit.getText().toString();
        final int len = text.length();
        if (expectedPin.equals(text)) {
            NPD_Home.pinStatus = true;
            pinEdit.setTextColor(Color.GREEN);
            confirmButton.setTextColor(Color.BLACK);
        } else if (len > 3) {
            pinEdit.setTextColor(Color.RED);
        } else {
            confirmButton.setTextColor(Color.LTGRAY);
            pinEdit.setTextColor(Color.BLACK);
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before,
            final int count) {
    }

}
