// Stand-in for the Google Maps API (not available here): the map-click listener type, which the
// code calls g with the method a(LatLng).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public interface g
{
    void a(LatLng point);
}
