/*
 * Toggles the bold bit in the editor's shared formatFlags and swaps the button background to show
 * the new state. It then asks the editor to apply bold. StyleSpanWatcher reads the same flags as
 * text is typed.
 */
package com.dalrarex.client.android;

import android.graphics.Typeface;
import android.view.View;

final class BoldToggleListener implements View.OnClickListener
{
	final NPD_NoteEditor editor;

	BoldToggleListener(NPD_NoteEditor noteEditor)
    {
        editor = noteEditor;
    }
    
    @Override
    public final void onClick(View view)
    {
        if ((editor.formatFlags & NPD_NoteEditor.FORMAT_BOLD) != 0)
        {
        	editor.formatFlags &= ~NPD_NoteEditor.FORMAT_BOLD;
        	editor.boldButton.setBackgroundResource(R.drawable.shape_barre);
        }
        else
        {
        	editor.formatFlags |= NPD_NoteEditor.FORMAT_BOLD;
        	editor.boldButton.setBackgroundResource(R.drawable.shape_format_on);
        }
        editor.toggleStyle (Typeface.BOLD);
    }
}
