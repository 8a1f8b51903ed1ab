// Stand-in for the Google Maps API (not available here): a marker on the map.
package com.google.android.gms.maps.model;

public final class Marker
{
    public final LatLng position;
    public final String title;
    public final String snippet;
    public final BitmapDescriptor icon;
    public boolean visible = true;

    public Marker(MarkerOptions options)
    {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public final void setVisible(boolean show)
    {
        visible = show;
    }

    /** the stand-in draws no info window */
    public final void showInfoWindow()
    {
    }
}
