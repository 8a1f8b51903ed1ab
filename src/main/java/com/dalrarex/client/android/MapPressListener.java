/*
 * Handles map clicks for a note that already has a location, the path on which onCreateView
 * registers it; each click hides the old marker, stores the tapped point in the note and places a
 * new marker.
 */
package com.dalrarex.client.android;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Responds to a location press by changing the current location marker to the new position.
 */
final class MapPressListener implements GoogleMap.OnMapClickListener
{
    final NoteLocationFragment fragment;

    MapPressListener(NoteLocationFragment location)
    {
        fragment = location;
    }

    @Override
    public final void onMapClick(LatLng newLocation)
    {
        // Clicks made before placeMarker has created a marker are ignored.
        if(fragment.marker != null)
        {                	
            fragment.marker.setVisible(false);
            NPD_HomeEditor.note.setLocation(newLocation.latitude, newLocation.longitude, "yes", "");
            // setLocation stores the pair crossed, so reading longitude then latitude rebuilds the
            // tapped point in LatLng order.
            NoteLocationFragment.selectedLatLng = new LatLng(NPD_HomeEditor.note.longitude, NPD_HomeEditor.note.latitude);        
            fragment.placeMarker();
        }
    }
}
