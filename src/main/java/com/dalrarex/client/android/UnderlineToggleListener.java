/*
 * Toggles the underline bit in the editor's shared formatFlags and swaps the button background to
 * show the new state. It then calls toggleUnderline. StyleSpanWatcher reads the same flags as text
 * is typed.
 */
package com.dalrarex.client.android;

import android.view.View;

final class UnderlineToggleListener implements View.OnClickListener
{
	final NPD_NoteEditor editor;

	UnderlineToggleListener(NPD_NoteEditor noteEditor)
    {
        editor = noteEditor;
    }
    
    @Override
    public final void onClick(View view)
    {
        if ((editor.formatFlags & NPD_NoteEditor.FORMAT_UNDERLINE) != 0)
        {
        	editor.formatFlags &= ~NPD_NoteEditor.FORMAT_UNDERLINE;
        	editor.underlineButton.setBackgroundResource(R.drawable.shape_barre);
        }
        else
        {
        	editor.formatFlags |= NPD_NoteEditor.FORMAT_UNDERLINE;
        	editor.underlineButton.setBackgroundResource(R.drawable.shape_format_on);
        }
        editor.toggleUnderline ();
    }
}
