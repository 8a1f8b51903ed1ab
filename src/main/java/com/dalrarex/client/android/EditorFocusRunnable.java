package com.dalrarex.client.android;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class EditorFocusRunnable implements Runnable
{
	private final EditText text;
	final NPD_MapEditorView mapView;

	EditorFocusRunnable(NPD_MapEditorView editorView, EditText editText)
	{
		this.mapView = editorView;
		this.text = editText;
	}

	@Override
	public final void run()
	{
		// Focus is requested before and after showing the soft keyboard. Flag 1 is SHOW_IMPLICIT,
		// and the caret is made visible last.
		this.text.requestFocus();
		((InputMethodManager) this.mapView.getSystemService("input_method")).showSoftInput(this.text, 1);
		this.text.requestFocus();
		this.text.setCursorVisible(true);
	}
}
