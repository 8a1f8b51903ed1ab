// Stand-in for the Google Maps API (not available here): what a new marker is made of.
package com.google.android.gms.maps.model;

public final class MarkerOptions
{
    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng latLng)
    {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String text)
    {
        title = text;
        return this;
    }

    public MarkerOptions snippet(String text)
    {
        snippet = text;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor descriptor)
    {
        icon = descriptor;
        return this;
    }
}
