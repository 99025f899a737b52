/*
 * Reports location as available when either the GPS provider or the network provider is enabled,
 * and as off only when both are disabled.
 */
package com.melmefen.snowglow.util;

import android.content.Context;
import android.location.LocationManager;

public class LocationServiceChecker {

    public static boolean isLocationServiceEnabled(Context context) {
        // Check if the location services are enabled on the device.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gps_enabled || network_enabled;
    }
}
