// Stand-in for the Google Maps API (not available here). It draws nothing: it keeps the camera
// position, the markers and the listeners that the code hands it, under the names the code calls
// (a/b/c). A tap or a location fix reaches the code through the listeners it holds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap
{
    public interface OnMarkerClickListener
    {
        boolean onMarkerClick(Marker marker);
    }

    public CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2.0F, 0, 0);
    public final List<Marker> markers = new ArrayList<Marker>();
    public g clickListener;
    public i myLocationListener;
    public OnMarkerClickListener markerClickListener;

    /** set the map-click listener */
    public final void a(g listener)
    {
        clickListener = listener;
    }

    /** set the my-location-change listener */
    public final void a(i listener)
    {
        myLocationListener = listener;
    }

    /** move the camera */
    public final void a(CameraUpdate update)
    {
        cameraPosition = update.applyTo(cameraPosition);
    }

    /** animate the camera; with nothing drawn it ends where it would end */
    public final void b(CameraUpdate update)
    {
        cameraPosition = update.applyTo(cameraPosition);
    }

    /** animate the camera */
    public final void c(CameraUpdate update)
    {
        cameraPosition = update.applyTo(cameraPosition);
    }

    /** turn the my-location layer on; the stand-in draws nothing, fixes reach the my-location listener */
    public final void c()
    {
    }

    /** a user-interface setting of the drawn map; the stand-in draws nothing */
    public final void b()
    {
    }

    public final Marker addMarker(MarkerOptions options)
    {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener)
    {
        markerClickListener = listener;
    }
}
