/*
 * Stores one palette entry: an id, the ids of a wave pattern item and a music multi-color item, a
 * packed int color, a PointF location and a palette type string. It implements Serializable;
 * defaultWriteObject covers every field except the transient location, which writeObject appends
 * and readObject restores.
 */
package com.melmefen.snowglow.helper;

import android.graphics.PointF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PatternColorPalettes implements Serializable {
    private static final long serialVersionUID = 5279369258088379025L;
    int id;
    int wavePatternItemId;
    int musicMultiColorItemId;
    int color;
    /**
     * PointF is not Serializable, so its x and y are written by writeObject.
     */
    transient PointF location;
    String paletteType;

    public PatternColorPalettes() {
    }

    /**
     * Copies every field, but the PointF is shared with the source, so moving one entry's point
     * moves the other's.
     */
    public PatternColorPalettes(PatternColorPalettes colorPalettes) {
        id = colorPalettes.id;
        wavePatternItemId = colorPalettes.wavePatternItemId;
        musicMultiColorItemId = colorPalettes.musicMultiColorItemId;
        color = colorPalettes.color;
        location = colorPalettes.location;
        paletteType = colorPalettes.paletteType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWavePatternItemId() {
        return wavePatternItemId;
    }

    public void setWavePatternItemId(int wavePatternItemId) {
        this.wavePatternItemId = wavePatternItemId;
    }

    public int getMusicMultiColorItemId() {
        return musicMultiColorItemId;
    }

    public void setMusicMultiColorItemId(int musicMultiColorItemId) {
        this.musicMultiColorItemId = musicMultiColorItemId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public PointF getLocation() {
        return location;
    }

    public void setLocation(PointF location) {
        this.location = location;
    }

    public String getPaletteType() {
        return paletteType;
    }

    public void setPaletteType(String paletteType) {
        this.paletteType = paletteType;
    }

    /**
     * A boolean presence flag goes before the two floats so a null location survives the round
     * trip; for location (12.5, 40.0) the stream gets true, 12.5, 40.0 after the default fields,
     * and for null only false.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeBoolean(location != null);
        if (location != null) {
            out.writeFloat(location.x);
            out.writeFloat(location.y);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Reads in exactly the order writeObject wrote: flag first, then x, then y, because Java
        // evaluates constructor arguments left to right.
        location = in.readBoolean() ? new PointF(in.readFloat(), in.readFloat()) : null;
    }
}
