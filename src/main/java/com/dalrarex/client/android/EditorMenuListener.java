package com.dalrarex.client.android;

final class EditorMenuListener implements ItemSelectionListener
{
	final NPD_HomeEditor editor;

	EditorMenuListener(NPD_HomeEditor homeEditor)
	{
		editor = homeEditor;
	}

	@Override
	public final void onItemSelected(int action)
	{
		// Actions 1 to 4 save, share, create a shortcut, or ask to confirm deletion. Any other value
		// does nothing.
		if (action == 1)
		{
			editor.saveNote(false, true);
		}
		else if (action == 2)
		{
			editor.shareNote();
		}
		else if (action == 3)
		{
			editor.createShortcut();
		}
        else if (action == 4)
        {        		
    		NPD_Home.showYesNoDialog(editor.activity, editor.getString(R.string.noten), editor.getString(R.string.deleten), NPD_Home.REQUEST_DELETE, editor.activity);
        }
	}
}
