/*
 * Holds a favorite circle's int id, its TableFavoriteCircles.FavoriteCircleType and the list of
 * WheelMarker objects on it; with only the implicit no-argument constructor, each field stays 0 or
 * null until its setter is called.
 */
package com.melmefen.snowglow.helper;

import com.melmefen.snowglow.db.TableFavoriteCircles;

import java.util.List;

public class FavoriteCircle {
    private int id;
    private TableFavoriteCircles.FavoriteCircleType favoriteCircleType;
    private List<WheelMarker> markers;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public TableFavoriteCircles.FavoriteCircleType getFavoriteCircleType() {
        return favoriteCircleType;
    }

    public void setFavoriteCircleType(TableFavoriteCircles.FavoriteCircleType favoriteCircleType) {
        this.favoriteCircleType = favoriteCircleType;
    }

    public List<WheelMarker> getMarkers() {
        return markers;
    }

    public void setMarkers(List<WheelMarker> markers) {
        this.markers = markers;
    }
}
