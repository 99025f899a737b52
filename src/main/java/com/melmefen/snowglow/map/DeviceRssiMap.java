package com.melmefen.snowglow.map;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The window of recent RSSI samples per device address. It is filled by the scan callback and read
 * by the averaging timer on another thread, so it may be iterated while it is written.
 */
public class DeviceRssiMap extends ConcurrentHashMap<String, List<Integer>> {
}
