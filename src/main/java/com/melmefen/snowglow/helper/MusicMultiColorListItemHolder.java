package com.melmefen.snowglow.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * A music (or motion) colour palette: its colours and the scale that spreads the music level over
 * them. Two holders are equal when their ids match.
 */
public class MusicMultiColorListItemHolder {

    int id;
    String title;
    float scale;
    List<PatternColorPalettes> colorPalettes = new ArrayList<>();

    public MusicMultiColorListItemHolder() {
    }

    /**
     * The palette list is copied; its palette entries are shared with the source.
     */
    public MusicMultiColorListItemHolder(MusicMultiColorListItemHolder item) {
        if (item == null) return;
        id = item.id;
        title = item.title;
        scale = item.scale;
        colorPalettes = item.colorPalettes == null ? new ArrayList<>() : new ArrayList<>(item.colorPalettes);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MusicMultiColorListItemHolder && ((MusicMultiColorListItemHolder) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public List<PatternColorPalettes> getColorPalettes() {
        return colorPalettes;
    }

    public void setColorPalettes(List<PatternColorPalettes> colorPalettes) {
        this.colorPalettes = colorPalettes;
    }
}
