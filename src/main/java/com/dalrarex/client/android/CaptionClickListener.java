package com.dalrarex.client.android;

import android.view.View;

final class CaptionClickListener implements View.OnClickListener
{
	final NPD_HomeEditor editor;

	CaptionClickListener(NPD_HomeEditor homeEditor)
	{
		editor = homeEditor;
	}

	@Override
	public final void onClick(View view)
	{
		// Starts the rich editor from the editor's activity. Its result returns under
		// REQUEST_EDIT_CAPTION.
		editor.openNoteEditorRich(editor.activity, NoteEditorController.REQUEST_EDIT_CAPTION);
	}
}
