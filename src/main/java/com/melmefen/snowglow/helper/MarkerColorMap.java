/*
 * Pairs a packed int color with a WheelMarker through two public fields.
 */
package com.melmefen.snowglow.helper;

public class MarkerColorMap {
    public int color;
    public WheelMarker marker;

    public MarkerColorMap(int color, WheelMarker marker) {
        this.color = color;
        this.marker = marker;
    }
}
