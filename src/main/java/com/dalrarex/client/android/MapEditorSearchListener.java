package com.dalrarex.client.android;

import android.view.View;

final class MapEditorSearchListener implements View.OnClickListener
{
	final NPD_MapEditorView mapView;

	MapEditorSearchListener(NPD_MapEditorView editorView)
	{
		mapView = editorView;
	}

	@Override
	public final void onClick(View view)
	{
		// Only opens the search dialog and does not change the map here.
		mapView.showSearchDialog();
	}
}
