// Stand-in for Google Maps (com.google.android.gms:play-services-maps), which never draws or becomes
// ready under Robolectric: a marker's icon, kept as the drawable resource it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
