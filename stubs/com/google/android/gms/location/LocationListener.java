// Stand-in for Google Play services location (com.google.android.gms:play-services-location), whose
// fused location provider never connects under Robolectric: told of each location fix.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
