// Plain stand-in for the Google Maps SDK (the real one needs Play services, absent here).
// It draws nothing and only records what the app asks for.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
