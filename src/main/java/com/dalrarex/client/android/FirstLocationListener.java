package com.dalrarex.client.android;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Responds to location fixes and centers the map view on the first on-going location only.
 */
final class FirstLocationListener implements GoogleMap.OnMyLocationChangeListener
{

    final NoteLocationFragment fragment;

    FirstLocationListener(NoteLocationFragment location)
    {
        fragment = location;
    }

    @Override
    public final void onMyLocationChange(Location location)
    {
        // Only the first fix is used. The flag is static; the fragment clears it when it registers
        // this listener, so each new map note takes its first fix.
        if(NoteLocationFragment.initialLocationSet == false)
        {
            NoteLocationFragment.initialLocationSet = true;

            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            
            // A note with both stored fields non-zero keeps its own position. If either field is
            // 0.0, the device fix is used instead.
            if((NPD_HomeEditor.note.longitude != 0.0)  && (NPD_HomeEditor.note.latitude != 0.0))
            {
                // Note.setLocation stores the pair crossed: the longitude field holds the latitude.
                latitude = NPD_HomeEditor.note.longitude;
                longitude = NPD_HomeEditor.note.latitude;       
            }


            // fragment.googleMap is set, because this listener is only registered after the map
            // was obtained.
            fragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), NoteLocationFragment.initialZoom));
          
            fragment.googleMap.animateCamera(CameraUpdateFactory.zoomIn());

            fragment.googleMap.animateCamera(CameraUpdateFactory.zoomTo(NoteLocationFragment.detailZoom));
              
            // assign a default location to the note
            NPD_HomeEditor.note.setLocation(latitude, longitude, "yes", "");
            
            // selectedLatLng is rebuilt after setLocation so that placeMarker uses the stored
            // values.
            NoteLocationFragment.selectedLatLng = new LatLng(NPD_HomeEditor.note.longitude, NPD_HomeEditor.note.latitude);        
            
            fragment.placeMarker();  
        }
    }
}
