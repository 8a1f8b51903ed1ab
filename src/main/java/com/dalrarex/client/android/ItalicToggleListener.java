/*
 * Toggles the italic bit in the editor's shared formatFlags and swaps the button background to
 * show the new state. It then asks the editor to apply italic. StyleSpanWatcher reads the same
 * flags as text is typed.
 */
package com.dalrarex.client.android;

import android.graphics.Typeface;
import android.view.View;

final class ItalicToggleListener implements View.OnClickListener
{
	final NPD_NoteEditor editor;

	ItalicToggleListener(NPD_NoteEditor noteEditor)
    {
        editor = noteEditor;
    }
    
    @Override
    public final void onClick(View view)
    {
        if ((editor.formatFlags & NPD_NoteEditor.FORMAT_ITALIC) != 0)
        {
        	editor.formatFlags &= ~NPD_NoteEditor.FORMAT_ITALIC;
        	editor.italicButton.setBackgroundResource(R.drawable.shape_barre);
        }
        else
        {
        	editor.italicButton.setBackgroundResource(R.drawable.shape_format_on);
        	editor.formatFlags |= NPD_NoteEditor.FORMAT_ITALIC;
        }
        editor.toggleStyle (Typeface.ITALIC);
    }
}
