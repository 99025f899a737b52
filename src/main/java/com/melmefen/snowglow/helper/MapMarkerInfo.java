/*
 * Pairs a Google Maps Marker with a device address and two flags for connection and light state.
 */
package com.melmefen.snowglow.helper;

import com.google.android.gms.maps.model.Marker;

public class MapMarkerInfo {
    /**
     * All four fields are public, so direct field writes and the setters change the same state.
     */
    public Marker marker;
    public boolean isConnected;
    public boolean isLightOn;
    public String deviceAddress;

    /**
     * Every value comes from the caller; nothing here is defaulted.
     */
    public MapMarkerInfo(Marker marker, boolean isConnected, boolean isLightOn, String deviceAddress) {
        this.marker = marker;
        this.isConnected = isConnected;
        this.isLightOn = isLightOn;
        this.deviceAddress = deviceAddress;
    }


    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public boolean isLightOn() {
        return isLightOn;
    }

    public void setLightOn(boolean lightOn) {
        isLightOn = lightOn;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }
}
