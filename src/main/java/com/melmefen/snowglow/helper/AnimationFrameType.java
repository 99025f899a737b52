/*
 * Holds one animation keyframe as a double location, a packed int color and a fade flag, filled
 * either through the three-argument constructor or through the setters after the empty
 * constructor.
 */
package com.melmefen.snowglow.helper;

public class AnimationFrameType {
    double location;
    int color;
    boolean fade;

    /**
     * Leaves location at 0.0, color at 0 and fade false until they are set.
     */
    public AnimationFrameType() {
    }

    public AnimationFrameType(double location, int color, boolean fade) {
        this.location = location;
        this.color = color;
        this.fade = fade;
    }

    public double getLocation() {
        return location;
    }

    public void setLocation(double location) {
        this.location = location;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isFade() {
        return fade;
    }

    public void setFade(boolean fade) {
        this.fade = fade;
    }
}
