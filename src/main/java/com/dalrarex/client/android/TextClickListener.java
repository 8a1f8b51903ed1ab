package com.dalrarex.client.android;

import android.view.View;

/**
 * A tap on the read-only note text opens the plain editor for REQUEST_EDIT_TEXT.
 */
final class TextClickListener implements View.OnClickListener {

	private final EditTextFragment fragment;

	TextClickListener(EditTextFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		// Launch the editor
		fragment.host.openNoteEditorPlain(fragment.getActivity(), NoteEditorController.REQUEST_EDIT_TEXT);
	}
}
