// Plain stand-in for the Google Maps SDK (the real one needs Play services, absent here).
// It draws nothing and only records what the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public LatLng getTarget() { return target; }

    public float getZoom() { return zoom; }
}
