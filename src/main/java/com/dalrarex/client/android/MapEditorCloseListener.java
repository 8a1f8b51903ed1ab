/*
 * Runs the map editor's static reset before finishing the activity.
 */
package com.dalrarex.client.android;

import android.view.View;

final class MapEditorCloseListener implements View.OnClickListener
{
	final NPD_MapEditorView mapView;

	MapEditorCloseListener(NPD_MapEditorView editorView)
	{
		mapView = editorView;
	}

	@Override
	public final void onClick(View view)
	{
		NPD_MapEditorView.reset();
		mapView.finish();
	}
}
