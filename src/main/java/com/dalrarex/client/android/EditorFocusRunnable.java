package com.dalrarex.client.android;

import android.content.Context;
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
		// Focus is requested before and after showing the soft keyboard (SHOW_IMPLICIT),
		// and the caret is made visible last.
		this.text.requestFocus();
		((InputMethodManager) this.mapView.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.text, InputMethodManager.SHOW_IMPLICIT);
		this.text.requestFocus();
		this.text.setCursorVisible(true);
	}
}
