// Stand-in for the Google Maps API (not available here): the default marker icons.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory
{
    private BitmapDescriptorFactory()
    {
    }

    public static BitmapDescriptor defaultMarker()
    {
        return new BitmapDescriptor(-1.0F);
    }

    public static BitmapDescriptor defaultMarker(float hue)
    {
        return new BitmapDescriptor(hue);
    }
}
