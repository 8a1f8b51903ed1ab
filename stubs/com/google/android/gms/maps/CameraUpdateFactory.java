// Stand-in for the Google Maps API (not available here): builds camera updates, under the names
// the code calls (a() zooms in by one level, a(zoom) zooms to a level).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory
{
    private CameraUpdateFactory()
    {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom)
    {
        return new CameraUpdate(null, latLng, zoom, 0);
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition)
    {
        return new CameraUpdate(cameraPosition, null, -1, 0);
    }

    /** zoom in by one level */
    public static CameraUpdate a()
    {
        return new CameraUpdate(null, null, -1, 1);
    }

    /** zoom to the given level */
    public static CameraUpdate a(float zoom)
    {
        return new CameraUpdate(null, null, zoom, 0);
    }
}
