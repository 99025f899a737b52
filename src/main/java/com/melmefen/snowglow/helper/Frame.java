/*
 * Holds one pattern frame: whether it fades, its brightness, whether it is a key frame and its
 * location as a double.
 */
package com.melmefen.snowglow.helper;

public class Frame {
    boolean fading;
    float brightness;
    boolean isKey;
    double location;

    public Frame() {
    }

    /**
     * Copies all four values through the getters, so the copy is independent of the source;
     * BasePattern's copy constructor does not do this for its frames, so deep copies go through
     * here.
     */
    public Frame(Frame frame) {
        fading = frame.isFading();
        brightness = frame.getBrightness();
        isKey = frame.isKey();
        location = frame.getLocation();
    }

    public Frame(boolean fading, float brightness, boolean isKey, double location) {
        this.fading = fading;
        this.brightness = brightness;
        this.isKey = isKey;
        this.location = location;
    }

    public boolean isFading() {
        return fading;
    }

    public void setFading(boolean fading) {
        this.fading = fading;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public boolean isKey() {
        return isKey;
    }

    public void setKey(boolean key) {
        isKey = key;
    }

    public double getLocation() {
        return location;
    }

    public void setLocation(double location) {
        this.location = location;
    }
}
