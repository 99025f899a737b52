// Stand-in for Google Play services location (com.google.android.gms:play-services-location), whose
// fused location provider never connects under Robolectric: hands on the fixes of Android's
// LocationManager (GPS and network providers) to the listeners of a connected client.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    FusedLocationProviderApi() {
    }

    /** The newest last known fix of the providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : PROVIDERS) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) last = location;
        }
        return last;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationServices.client(client).requestUpdates(PROVIDERS, request, listener);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        LocationServices.client(client).removeUpdates(listener);
    }
}
