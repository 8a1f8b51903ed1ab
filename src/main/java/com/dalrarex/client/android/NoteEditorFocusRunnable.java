/*
 * Focuses the note text, asks for the soft keyboard and shows the caret. It then moves the caret
 * to the position that the editor's trimmedLength gives for the current text.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class NoteEditorFocusRunnable implements Runnable
{
	private final EditText text;
	final NPD_NoteEditor editor;

	NoteEditorFocusRunnable(NPD_NoteEditor noteEditor, EditText editText)
	{
		this.editor = noteEditor;
		this.text = editText;
	}

	@Override
	public final void run()
	{
		text.requestFocus();
		((InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.text, InputMethodManager.SHOW_IMPLICIT);
		text.requestFocus();
		text.setCursorVisible(true);
		Editable editable = this.text.getText();
		String str = editable.toString();
		int i = NPD_NoteEditor.trimmedLength(str);
		// A result of 0 or less leaves the selection where it was.
		if (i > 0) Selection.setSelection(editable, i);
	}
}
