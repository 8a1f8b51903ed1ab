/*
 * Cancels the map editor's shared static dialog. MapSearchClickListener reads its search field
 * from the same dialog.
 */
package com.dalrarex.client.android;

import android.view.View;

final class MapSearchCancelListener implements View.OnClickListener
{
    final NPD_MapEditorView mapView;

    MapSearchCancelListener(NPD_MapEditorView editorView)
    {
        mapView = editorView;
    }
        
    @Override
    public final void onClick(View view)
    {
		NPD_MapEditorView.dialog.cancel();
    }
}
