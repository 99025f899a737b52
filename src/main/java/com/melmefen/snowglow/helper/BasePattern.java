/*
 * Groups an ordered list of Frame objects with a base name and a duration. The copy constructor
 * gives the new pattern its own list, while the three-argument constructor and setFrames keep the
 * very list they are given.
 */
package com.melmefen.snowglow.helper;

import java.util.ArrayList;
import java.util.List;

public class BasePattern {
    List<Frame> frames;
    String baseName;
    double duration;

    public BasePattern() {
        frames = new ArrayList<>();
    }

    /**
     * The new ArrayList holds the same Frame objects, so editing a frame through either pattern
     * changes both; only adding or removing frames stays separate.
     */
    public BasePattern(BasePattern basePattern) {
        frames = new ArrayList<>(basePattern.frames);
        baseName = basePattern.baseName;
        duration = basePattern.duration;
    }

    public BasePattern(List<Frame> list, String baseName, double duration) {
        this.frames = list;
        this.baseName = baseName;
        this.duration = duration;
    }

    public List<Frame> getFrames() {
        return frames;
    }

    public void setFrames(List<Frame> frames) {
        this.frames = frames;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }
}
