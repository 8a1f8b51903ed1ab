/*
 * Calls saveAndFinish with false, then finishes the note editor. The save listener does the same
 * with true.
 */
package com.dalrarex.client.android;

import android.view.View;

final class NoteEditorCancelClickListener implements View.OnClickListener
{
    final NPD_NoteEditor editor;
        
    NoteEditorCancelClickListener(NPD_NoteEditor noteEditor)
    {
        editor = noteEditor;
    }
    
    @Override
    public final void onClick(View view)
    {
		editor.saveAndFinish (false);
        editor.finish ();
    }
}
