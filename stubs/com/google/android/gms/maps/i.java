// Stand-in for the Google Maps API (not available here): the my-location-change listener type,
// which the code calls i with the method a(Location).
package com.google.android.gms.maps;

import android.location.Location;

public interface i
{
    void a(Location location);
}
