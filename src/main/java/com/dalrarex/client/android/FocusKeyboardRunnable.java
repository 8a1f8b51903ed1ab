/*
 * Focuses the address search box and asks the input method service to show the soft keyboard for
 * it; NoteLocationFragment posts it with a 50 ms delay just before calling dialog.show().
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Focuses the search box and shows the soft keyboard for it.
 */
final class FocusKeyboardRunnable implements Runnable
{
    final NoteLocationFragment fragment;
    private final Context context;
    private final EditText editText;

    FocusKeyboardRunnable(NoteLocationFragment fragment, EditText edit,
            Context caller)
    {
        this.fragment = fragment;
        this.editText = edit;
        context = caller;
    }

    @Override
    public final void run()
    {
        // Focus is requested both before and after showSoftInput, and then the cursor is made
        // visible.
        editText.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        editText.requestFocus();
        editText.setCursorVisible(true);
    }
}
