/*
 * Shows the soft keyboard for the given edit text, with no flags. The context and the view are
 * captured when the runnable is built; the input method manager is looked up each time run is
 * called.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable implements Runnable {

    private final Context context;
    private final EditText editText;

    ShowKeyboardRunnable(final Context context, final EditText edit) {
        this.context = context;
        editText = edit;
    }

    @Override
    public final void run() {
        final InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
    }
}
