/*
 * Handles map clicks for a note with no location, registered in onCreateView next to
 * FirstLocationListener; a click hides the current marker, saves the tapped point to the note and
 * places a fresh marker there.
 */
package com.dalrarex.client.android;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * responds to map taps by moving marker prior to confirming existing marker as a actual location.
 */
final class MapTapListener implements GoogleMap.OnMapClickListener
{
    final NoteLocationFragment fragment;

    MapTapListener(NoteLocationFragment noteLocationFragment)
    {
        fragment = noteLocationFragment;
    }

    @Override
    public final void onMapClick(LatLng newLocation)
    {
        // Taps made before any marker exists, such as before the first location fix, are ignored.
        if(fragment.marker != null)
        {               
            fragment.marker.setVisible(false);
            NPD_HomeEditor.note.setLocation(newLocation.latitude, newLocation.longitude, "yes", "");
            // placeMarker positions the marker from selectedLatLng, so it must be set before that
            // call.
            NoteLocationFragment.selectedLatLng = new LatLng(NPD_HomeEditor.note.longitude, NPD_HomeEditor.note.latitude);
            
            fragment.placeMarker();
        }        
    }

}
