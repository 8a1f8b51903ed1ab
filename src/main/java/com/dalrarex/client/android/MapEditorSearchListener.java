package com.dalrarex.client.android;

import android.view.View;

final class MapEditorRefreshListener implements View.OnClickListener
{
	final NPD_MapEditorView mapView;

	MapEditorRefreshListener(NPD_MapEditorView editorView)
	{
		mapView = editorView;
	}

	@Override
	public final void onClick(View view)
	{
		// Only opens the edit dialog and does not change the map here.
		mapView.showEditDialog();
	}
}
