/*
 * Calls saveAndFinish with true, then finishes the note editor. Only the argument differs from the
 * cancel listener.
 */
package com.dalrarex.client.android;

import android.view.View;

final class NoteEditorSaveClickListener implements View.OnClickListener
{
	final NPD_NoteEditor editor;

	NoteEditorSaveClickListener(NPD_NoteEditor noteEditor)
	{
		editor = noteEditor;
	}

	@Override
	public final void onClick(View view)
	{
        editor.saveAndFinish (true);
        editor.finish ();
	}
}
