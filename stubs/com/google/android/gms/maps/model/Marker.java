// Stand-in for the Google Maps API (not available here): a marker on the map, under the names the
// code calls (a(boolean) sets it visible, a() shows its info window).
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

    /** set visible */
    public final void a(boolean show)
    {
        visible = show;
    }

    /** show the info window; the stand-in draws nothing */
    public final void a()
    {
    }
}
