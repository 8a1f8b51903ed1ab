// Stand-in for the Google Maps API (not available here): a marker icon, kept as the hue of the
// default marker (a negative hue is the stock colour).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor
{
    public final float hue;

    BitmapDescriptor(float hue)
    {
        this.hue = hue;
    }
}
