package com.melmefen.snowglow.map;

import com.melmefen.snowglow.helper.WheelMarker;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Wheel markers grouped by controller (device address). Groups keep the order in which their
 * first marker was added.
 */
public class MarkerGroupMap extends LinkedHashMap<String, List<WheelMarker>> {
}
