// Stand-in for the Google Maps API (not available here): the map. It draws nothing: it keeps the
// camera position, the markers and the listeners that the code hands it. A tap or a location fix
// reaches the code through the listeners it holds.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap
{
    public interface OnMapClickListener
    {
        void onMapClick(LatLng point);
    }

    public interface OnMyLocationChangeListener
    {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerClickListener
    {
        boolean onMarkerClick(Marker marker);
    }

    public CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2.0F, 0, 0);
    public final List<Marker> markers = new ArrayList<Marker>();
    public OnMapClickListener clickListener;
    public OnMyLocationChangeListener myLocationListener;
    public OnMarkerClickListener markerClickListener;

    public final void setOnMapClickListener(OnMapClickListener listener)
    {
        clickListener = listener;
    }

    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener)
    {
        myLocationListener = listener;
    }

    public final void moveCamera(CameraUpdate update)
    {
        cameraPosition = update.applyTo(cameraPosition);
    }

    /** with nothing drawn, the camera ends at once where the animation would end */
    public final void animateCamera(CameraUpdate update)
    {
        cameraPosition = update.applyTo(cameraPosition);
    }

    /** the stand-in draws no my-location layer; fixes reach the my-location listener */
    public final void setMyLocationEnabled(boolean enabled)
    {
    }

    /** called once, with no argument and no result used; which call of the real map this is, its
     *  use does not show. The stand-in does nothing. */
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
