package com.dalrarex.client.android;

import android.view.View;

final class EditorSaveClickListener implements View.OnClickListener
{
	final NPD_HomeEditor editor;

	EditorSaveClickListener(NPD_HomeEditor homeEditor)
	{
		editor = homeEditor;
	}

	@Override
	public final void onClick(View view)
	{
		// Starts the rich editor from the editor's activity. Its result returns under
		// REQUEST_CODE_5.
		editor.openNoteEditorRich(editor.activity, NoteEditorController.REQUEST_CODE_5);
	}
}
