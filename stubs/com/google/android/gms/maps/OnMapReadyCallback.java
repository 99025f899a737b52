// Stand-in for Google Maps (com.google.android.gms:play-services-maps), which never draws or becomes
// ready under Robolectric: told when the map of a SupportMapFragment can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
