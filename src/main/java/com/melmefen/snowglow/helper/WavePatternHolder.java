/*
 * Represents a saved wave pattern: title, base name, speed, brightness, a BasePatternUI, a list of
 * PatternColorPalettes, plus device, zone, sensor and sort settings. It implements Serializable,
 * and toJson turns the base name, speed, brightness, title and palette colors into a JSON string
 * whose colors are red, green and blue fractions with a fixed fourth entry of 1. Equality rests on
 * the id alone.
 */
package com.melmefen.snowglow.helper;

import com.elvishew.xlog.XLog;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WavePatternHolder implements Serializable {
    private static final long serialVersionUID = -813133608287785499L;
    int id;
    String title;
    String baseName;
    float speed;
    /**
     * Starts at 1 rather than 0, like smartSensorStatus true and sort 1 below; the empty
     * constructor keeps these declared defaults.
     */
    float brightness = 1;

    BasePatternUI basePatternUI;
    List<PatternColorPalettes> colorPalettes;

    boolean isLastSelected = false;
    String deviceAddress;
    String zoneName;
    int zoneNo;

    boolean smartSensorStatus = true;
    boolean isForSmartSensor = false;

    boolean isDownloadedFromTC;
    int sort = 1;

    public WavePatternHolder() {
    }

    /**
     * A null item leaves the new holder with its declared defaults instead of failing. The
     * BasePatternUI and the palette list are shared with item, not copied, so edits to a palette
     * through either holder reach both.
     */
    public WavePatternHolder(WavePatternHolder item) {
        if (item == null) return;
        id = item.id;
        title = item.title;
        baseName = item.baseName;
        speed = item.speed;
        brightness = item.brightness;
        basePatternUI = item.basePatternUI;
        colorPalettes = item.colorPalettes;
        isLastSelected = item.isLastSelected;
        deviceAddress = item.deviceAddress;
        zoneName = item.zoneName;
        zoneNo = item.zoneNo;
        smartSensorStatus = item.smartSensorStatus;
        isForSmartSensor = item.isForSmartSensor;
        isDownloadedFromTC = item.isDownloadedFromTC;
    }

    /**
     * Two holders with the same id are equal even when title, colors or speed differ; a null
     * argument or an object of another type gives false.
     */
    @Override
    public boolean equals(Object obj) {

        boolean isEqual = false;
        if (obj != null && obj instanceof WavePatternHolder) {
            WavePatternHolder model = (WavePatternHolder) obj;
            isEqual = id == model.id;
        }

        return isEqual;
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

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public BasePatternUI getBasePatternUI() {
        return basePatternUI;
    }

    public void setBasePatternUI(BasePatternUI basePatternUI) {
        this.basePatternUI = basePatternUI;
    }

    public List<PatternColorPalettes> getColorPalettes() {
        return colorPalettes;
    }

    public void setColorPalettes(List<PatternColorPalettes> colorPalettes) {
        this.colorPalettes = colorPalettes;
    }

    public boolean isLastSelected() {
        return isLastSelected;
    }

    public void setLastSelected(boolean lastSelected) {
        isLastSelected = lastSelected;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getZoneNo() {
        return zoneNo;
    }

    public void setZoneNo(int zoneNo) {
        this.zoneNo = zoneNo;
    }

    public boolean isSmartSensorStatus() {
        return smartSensorStatus;
    }

    public void setSmartSensorStatus(boolean smartSensorStatus) {
        this.smartSensorStatus = smartSensorStatus;
    }

    public boolean isForSmartSensor() {
        return isForSmartSensor;
    }

    public void setForSmartSensor(boolean forSmartSensor) {
        isForSmartSensor = forSmartSensor;
    }

    public boolean isDownloadedFromTC() {
        return isDownloadedFromTC;
    }

    public void setDownloadedFromTC(boolean downloadedFromTC) {
        isDownloadedFromTC = downloadedFromTC;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Puts baseName, speed and brightness first, then one inner array per palette in list order
     * under "colors", then the title under "name". Each color becomes four numbers: red, green and
     * blue divided by 255 and a constant 1, so the palette's alpha is dropped.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("baseName", baseName);
            json.put("speed", speed);
            json.put("brightness", brightness);
            JSONArray colorsArray = new JSONArray();
            for (PatternColorPalettes colorPalette : colorPalettes) {
                JSONArray localColorArray = new JSONArray();
                // For 0xFF336699 colorToaRgb yields {255, 51, 102, 153}, giving an inner array of
                // about [0.2, 0.4, 0.6, 1].
                int[] colorFloat = colorToaRgb(colorPalette.color);
                localColorArray.put(colorFloat[1] / 255.0f);
                localColorArray.put(colorFloat[2] / 255.0f);
                localColorArray.put(colorFloat[3] / 255.0f);
                localColorArray.put(1);

                colorsArray.put(localColorArray);
            }

            json.accumulate("colors", colorsArray);
            json.put("name", title);
        } catch (JSONException e) {
            // On a JSONException the error is logged and the JSON built up to that point is still
            // returned.
            XLog.e("Theme parse to json failed. error:%s", e.getMessage());
        }
        return json.toString();
    }

    /**
     * Splits a packed ARGB int into four channels of 0 to 255. Alpha uses the unsigned shift
     * because masking with 0xFF000000 leaves a negative int whenever the top bit is set, and a
     * signed shift would carry that sign into the result; for 0xFF000000 the result is 255 rather
     * than -1.
     */
    private int[] colorToaRgb(int Color) {
        int a, r, g, b;
        a = (Color & 0xFF000000) >>> 24;
        r = (Color & 0x00FF0000) >> 16;
        g = (Color & 0x0000FF00) >> 8;
        b = Color & 0x000000FF;
        return new int[]{a, r, g, b};
    }
}
