// Plain stand-in for the Google Maps SDK (the real one needs Play services, absent here).
// It draws nothing and only records what the app asks for.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The bitmap given to fromBitmap, or null. */
    public Bitmap getBitmap() { return bitmap; }

    /** The drawable resource id given to fromResource, or 0. */
    public int getResourceId() { return resourceId; }
}
