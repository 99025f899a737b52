/*
 * Records a time in milliseconds and a LatLng position, together with a device name, a device
 * address and an enableLocation flag.
 */
package com.melmefen.snowglow.helper;

import com.google.android.gms.maps.model.LatLng;

public class LastLocation {
    /**
     * millis and latLng are public and also reachable through getters and setters, so both routes
     * read and write the same state; they start as 0 and null.
     */
    public long millis = 0;
    public LatLng latLng = null;
    String deviceName;
    String deviceAddress;
    boolean enableLocation = false;

    public LastLocation() {
    }

    /**
     * With this constructor the device name and address stay null and enableLocation stays false.
     */
    public LastLocation(long millis, LatLng latLng) {
        this.millis = millis;
        this.latLng = latLng;
    }

    public long getMillis() {
        return millis;
    }

    public void setMillis(long millis) {
        this.millis = millis;
    }

    public LatLng getLocation() {
        return latLng;
    }

    public void setLocation(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public boolean isEnableLocation() {
        return enableLocation;
    }

    public void setEnableLocation(boolean enableLocation) {
        this.enableLocation = enableLocation;
    }
}
