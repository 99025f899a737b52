/*
 * Describes a base pattern for display: its name, an int image value, two dot values, a repeat
 * count and a float array of intervals, and it implements Serializable. Two instances count as
 * equal when their base names match ignoring case, whatever their other fields hold.
 */
package com.melmefen.snowglow.helper;

import java.io.Serializable;

public class BasePatternUI implements Serializable {
    /**
     * Serialized instances read back only while this value stays the same; changing it makes
     * reading them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 2250830706161343269L;
    String baseName;
    int image;
    int dotLeft;
    int dotRight;
    int repeats;
    float[] intervals;

    public BasePatternUI(String baseName, int image, int dotLeft, int dotRight, int repeats, float[] intervals) {
        this.baseName = baseName;
        this.image = image;
        this.dotLeft = dotLeft;
        this.dotRight = dotRight;
        this.repeats = repeats;
        this.intervals = intervals;
    }

    /**
     * For example "Wave" equals "WAVE"; a null argument or an object of another type gives false,
     * and a null baseName on this instance makes the call throw NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof BasePatternUI) {
            BasePatternUI p = (BasePatternUI) obj;
            return baseName.equalsIgnoreCase(p.getBaseName());
        }
        return false;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getDotLeft() {
        return dotLeft;
    }

    public void setDotLeft(int dotLeft) {
        this.dotLeft = dotLeft;
    }

    public int getDotRight() {
        return dotRight;
    }

    public void setDotRight(int dotRight) {
        this.dotRight = dotRight;
    }

    public int getRepeats() {
        return repeats;
    }

    public void setRepeats(int repeats) {
        this.repeats = repeats;
    }

    /**
     * The array is returned and stored without copying, so writes to it show in this object.
     */
    public float[] getIntervals() {
        return intervals;
    }

    public void setIntervals(float[] intervals) {
        this.intervals = intervals;
    }


}
