/*
 * Passes latitude 0.0 and longitude 0.0 to the editor's updateMap on click.
 */
package com.dalrarex.client.android;

import android.view.View;

final class MapEditorResetListener implements View.OnClickListener
{
	final NPD_MapEditorView mapView;

	MapEditorResetListener(NPD_MapEditorView editorView)
	{
		mapView = editorView;
	}

	@Override
	public final void onClick(View view)
	{
		mapView.updateMap (0.0, 0.0);
	}
}
