package com.dalrarex.client.android;

import android.content.Intent;
import android.view.View;

final class CategoryPickerClickListener implements View.OnClickListener
{
	final NPD_NoteEditor editor;

	CategoryPickerClickListener(NPD_NoteEditor noteEditor)
    {
        editor = noteEditor;
    }
    
    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(editor.self, NPD_CategoryPickup.class);
        intent.setAction(NPD_CategoryPickup.ACTION);
        // The current category is sent as the color extra. The pick returns through
        // onActivityResult under REQUEST_CATEGORY.
        intent.putExtra(NPD_CategoryPickup.COLOR_EXTRA, editor.category);
        editor.startActivityForResult(intent, NoteEditorController.REQUEST_CATEGORY);
    }
}
