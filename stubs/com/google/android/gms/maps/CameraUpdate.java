// Stand-in for Google Maps (com.google.android.gms:play-services-maps), which never draws or becomes
// ready under Robolectric: a camera move, the point to centre on and the zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
