// Stand-in for the Google Maps API (not available here): what a new marker is made of, under the
// names the code calls (a title, b snippet).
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

    /** title */
    public MarkerOptions a(String text)
    {
        title = text;
        return this;
    }

    /** snippet */
    public MarkerOptions b(String text)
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
