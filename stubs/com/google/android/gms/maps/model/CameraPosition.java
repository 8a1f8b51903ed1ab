// Stand-in for the Google Maps API (not available here): a camera position, built by a Builder
// under the names the code calls (a zoom, b tilt, c bearing).
package com.google.android.gms.maps.model;

public final class CameraPosition
{
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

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

        /** zoom */
        public Builder a(float value)
        {
            zoom = value;
            return this;
        }

        /** tilt */
        public Builder b(float value)
        {
            tilt = value;
            return this;
        }

        /** bearing */
        public Builder c(float value)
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
