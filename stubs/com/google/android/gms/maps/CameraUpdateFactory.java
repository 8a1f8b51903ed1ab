// Stand-in for the Google Maps API (not available here): builds camera updates.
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

    public static CameraUpdate zoomIn()
    {
        return new CameraUpdate(null, null, -1, 1);
    }

    /**
     * In this stub a negative zoom keeps the current zoom; the real map clamps it to its minimum.
     */
    public static CameraUpdate zoomTo(float zoom)
    {
        return new CameraUpdate(null, null, zoom, 0);
    }
}
