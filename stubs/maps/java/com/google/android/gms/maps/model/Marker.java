// Plain stand-in for the Google Maps SDK (the real one needs Play services, absent here).
// It draws nothing and only records what the app asks for.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String title;
    private final LatLng position;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.title = options.getTitle();
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public String getTitle() { return title; }

    public LatLng getPosition() { return position; }

    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }

    public BitmapDescriptor getIcon() { return icon; }
}
