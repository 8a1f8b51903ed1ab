// Stand-in for the Google Maps API (not available here): a change of the camera, applied by the
// stand-in GoogleMap to the camera position it keeps.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate
{
    final CameraPosition position;
    final LatLng target;
    final float zoom;
    final float zoomBy;

    CameraUpdate(CameraPosition position, LatLng target, float zoom, float zoomBy)
    {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    /** The camera position after this update; a negative zoom keeps the current one. */
    CameraPosition applyTo(CameraPosition current)
    {
        if (position != null)
        {
            return position;
        }
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = (zoom >= 0 ? zoom : current.zoom) + zoomBy;
        return new CameraPosition(newTarget, newZoom, current.tilt, current.bearing);
    }
}
