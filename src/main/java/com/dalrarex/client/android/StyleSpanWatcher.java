/*
 * Applies the editor's active bold, italic and underline flags to text as it is typed. After each
 * change it sets a range from the editor's selectionStart to the caret. For each active style, it
 * replaces the spans in that range with one new span. It then stores the caret in pendingCursor
 * for the next call.
 */
package com.dalrarex.client.android;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

final class StyleSpanWatcher implements TextWatcher
{
    final NPD_NoteEditor editor;
        
    StyleSpanWatcher(NPD_NoteEditor noteEditor)
    {
        editor = noteEditor;
    }
    
	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count)
    {
    }
    
    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
    {
    }
    
    @Override
    public void afterTextChanged(Editable editable)
    {
        boolean bold = (editor.formatFlags & NPD_NoteEditor.FORMAT_BOLD) != 0;
        boolean italic = (editor.formatFlags & NPD_NoteEditor.FORMAT_ITALIC) != 0;
        boolean underline = (editor.formatFlags & NPD_NoteEditor.FORMAT_UNDERLINE) != 0;
        // The caret comes from the static noteEditor, not from the editable passed in. A negative
        // value is treated as 0, which skips styling.
        int cursor = Selection.getSelectionStart(NPD_NoteEditor.noteEditor.getText());
        if (cursor < 0) cursor = 0;
        if (cursor > 0)
        {
            // Restart the styled range when the cursor jumped away from the last typed position
            if ((editor.selectionStart > cursor) || (cursor > (editor.pendingCursor + 1)))
            {
            	// If the caret is at most one past pendingCursor, the range starts one before the
            	// caret: selectionStart 10, pending 3, caret 4 gives 3. Otherwise it starts at
            	// pendingCursor: pasting four characters with pending 5 and caret 9 gives 5 to 9.
            	if ((cursor - editor.pendingCursor) <= 1)
            	{
            		editor.selectionStart = (cursor - 1);
            	}
            	else
            	{
            		editor.selectionStart = editor.pendingCursor;
            	}
            }
            if (bold)
            {
                // Overlapping bold spans are removed whole before one new span covers the range,
                // so spans do not stack up from keystroke to keystroke.
                StyleSpan[] spans = editable.getSpans(editor.selectionStart, cursor, StyleSpan.class);
                for (int j = 0; j < spans.length; j++)
                {
                    if (spans[j].getStyle() == Typeface.BOLD) editable.removeSpan(spans[j]);
                }
                // An exclusive span does not grow at its edges by itself. The next change widens
                // it by setting it again here.
                editable.setSpan(new StyleSpan(Typeface.BOLD), editor.selectionStart, cursor,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (italic)
            {
                StyleSpan[] spans = editable.getSpans(editor.selectionStart, cursor, StyleSpan.class);
                for (int j = 0; j < spans.length; j++)
                {
                    if (spans[j].getStyle() == Typeface.ITALIC) editable.removeSpan(spans[j]);
                }
                editable.setSpan(new StyleSpan(Typeface.ITALIC), editor.selectionStart, cursor,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (underline)
            {
                UnderlineSpan[] spans = editable.getSpans(editor.selectionStart, cursor, UnderlineSpan.class);
                for (int j = 0; j < spans.length; j++)
                    editable.removeSpan(spans[j]);
                editable.setSpan(new UnderlineSpan(), editor.selectionStart, cursor, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Read again after styling, to serve as the next call's pendingCursor.
        editor.pendingCursor = Selection.getSelectionStart(NPD_NoteEditor.noteEditor.getText());
    }

}
