// Stand-in for the Google Maps API (not available here): a camera position and its Builder.
package com.google.android.gms.maps.model;

public final class CameraPosition
{
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    /**
     * Nothing is checked here: Google Maps rejects a null target or a tilt outside 0 to 90 and
     * normalises the bearing into [0, 360).
     */
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing)
    {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static final class Builder
    {
        private LatLng target;
        private float zoom;
        private float tilt;
        private float bearing;

        public Builder target(LatLng location)
        {
            target = location;
            return this;
        }

        public Builder zoom(float value)
        {
            zoom = value;
            return this;
        }

        public Builder tilt(float value)
        {
            tilt = value;
            return this;
        }

        public Builder bearing(float value)
        {
            bearing = value;
            return this;
        }

        public CameraPosition build()
        {
            return new CameraPosition(target, zoom, tilt, bearing);
        }
    }
}
