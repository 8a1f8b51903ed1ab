/*
 * On a map tap, moves the editor's map to the tapped point and stores a new LatLng for it in the
 * static defaultLocation.
 */
package com.dalrarex.client.android;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

final class MapClickListener implements GoogleMap.OnMapClickListener
{
	final NPD_MapEditorView mapView;

    MapClickListener(NPD_MapEditorView editorView)
    {
        this.mapView = editorView;
    }
    
	@Override
	public final void onMapClick(LatLng position)
	{
		mapView.updateMap (position.latitude, position.longitude);
		NPD_MapEditorView.defaultLocation = new LatLng(position.latitude, position.longitude);
	}
}
