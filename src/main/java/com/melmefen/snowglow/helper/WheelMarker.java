/*
 * Describes a marker on a color wheel: its ids, color and base color, center and radius, text
 * size, brightness, speed, wheel type, animation type and, for group markers, a list of member
 * markers. Equality and hashing use only the zone type and device address, so markers alike in
 * those two values count as one in hash sets and maps whatever their color or position.
 */
package com.melmefen.snowglow.helper;

import android.graphics.PointF;

import com.melmefen.snowglow.graphics.ColorWheel;
import com.melmefen.snowglow.util.XKGColors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WheelMarker implements Serializable {
    private static final long serialVersionUID = -8225644890654126372L;
    private int id;
    private long favId;
    private int zoneId;
    private long parentId = 0;
    private XKGColors.MonoWheelColor markerBaseColor;
    private int color;
    private float radius;
    private PointF center;
    private float textSize;
    /**
     * Brightness 1.0, speed 0.5, zoneType 0, a non-null deviceAddress and animation type Solid are
     * the starting values, and the empty constructor keeps them.
     */
    private float brightness = 1.0f;
    private float speed = 0.5f;
    private XKGColors.WheelType wheelType;
    private boolean isGroupMarker = false;
    /**
     * Starts as an empty list so getGroupMarkers gives a list, not null, on a fresh marker; the
     * copy constructor replaces it with the source's list object.
     */
    private List<WheelMarker> groupMarkers = new ArrayList<>();

    private int baseColorBrightness;

    private int zoneType = 0;
    private String deviceAddress = "";
    private ColorWheel.AnimationType animationType = ColorWheel.AnimationType.Solid;

    /**
     * A null marker leaves the declared defaults. The copy is shallow: center and groupMarkers
     * refer to the same PointF and list as the source, so moving one center or editing one group
     * list affects both markers.
     */
    public WheelMarker(WheelMarker marker) {
        if (marker == null) return;
        id = marker.id;
        zoneId = marker.zoneId;
        markerBaseColor = marker.markerBaseColor;
        color = marker.color;
        radius = marker.radius;
        center = marker.center;
        textSize = marker.textSize;
        brightness = marker.brightness;
        speed = marker.speed;
        wheelType = marker.wheelType;
        isGroupMarker = marker.isGroupMarker;
        groupMarkers = marker.groupMarkers;
        baseColorBrightness = marker.baseColorBrightness;
        zoneType = marker.zoneType;
        deviceAddress = marker.deviceAddress;
        animationType = marker.getAnimationType();
    }

    public WheelMarker() {
    }

    /**
     * Two markers with the same zone type and equal device addresses are equal regardless of id,
     * color or position; a null argument or an object of another type gives false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj != null && obj instanceof WheelMarker) {
            WheelMarker model = (WheelMarker) obj;
            isEqual = model.getZoneType() == zoneType && model.getDeviceAddress().equals(deviceAddress);
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        return 31 * zoneType + (deviceAddress == null ? 0 : deviceAddress.hashCode());
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getFavId() {
        return this.favId;
    }

    public void setFavId(long id) {
        this.favId = id;
    }

    public int getZoneId() {
        return this.zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public long getParentId() {
        return this.parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public XKGColors.MonoWheelColor getMarkerBaseColor() {
        return markerBaseColor;
    }

    public void setMarkerBaseColor(XKGColors.MonoWheelColor baseWheelColor) {
        markerBaseColor = baseWheelColor;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public PointF getCenter() {
        return center;
    }

    public void setCenter(PointF center) {
        this.center = center;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public XKGColors.WheelType getWheelType() {
        return wheelType;
    }

    public void setWheelType(XKGColors.WheelType wheelType) {
        this.wheelType = wheelType;
    }

    /**
     * setGroupMarker and setIsGroupMarker both write the same flag, which getIsGroupMarker reads.
     */
    public void setGroupMarker(boolean groupMarker) {
        isGroupMarker = groupMarker;
    }

    public boolean getIsGroupMarker() {
        return isGroupMarker;
    }

    public void setIsGroupMarker(boolean isGroupMarker) {
        this.isGroupMarker = isGroupMarker;
    }

    public List<WheelMarker> getGroupMarkers() {
        return groupMarkers;
    }

    public void setGroupMarkers(List<WheelMarker> groupMarkers) {
        this.groupMarkers = groupMarkers;
    }

    public int getBaseColorBrightness() {
        return baseColorBrightness;
    }

    public void setBaseColorBrightness(int baseColorBrightness) {
        this.baseColorBrightness = baseColorBrightness;
    }

    public int getZoneType() {
        return zoneType;
    }

    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public ColorWheel.AnimationType getAnimationType() {
        return animationType;
    }

    public void setAnimationType(ColorWheel.AnimationType animationType) {
        this.animationType = animationType;
    }
}
