/*
 * Holds the UUID strings for the controller's GATT service and characteristics, a table mapping
 * those UUIDs to readable names, and a list of characteristic UUIDs; the static initializer fills
 * both collections when the class loads.
 */
package com.melmefen.snowglow.ble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MelmeFenGattAttributes {
    public static final String CONTROLLER_SERVICE = "458A7133-0000-4E37-A4A4-5D8492586977";
    public static final String CONTROLLER_CONFIG = "458A7133-0001-4E37-A4A4-5D8492586977";
    public static final String CONTROLLER_NAME = "458A7133-0002-4E37-A4A4-5D8492586977";
    public static final String SETTING = "458A7133-0003-4E37-A4A4-5D8492586977";
    public static final String ZONE_1_NAME = "458A7133-0006-4E37-A4A4-5D8492586977";
    public static final String ZONE_2_NAME = "458A7133-0007-4E37-A4A4-5D8492586977";
    public static final String ZONE_COMMAND = "458A7133-0009-4E37-A4A4-5D8492586977";
    public static final String TIME_CHARACTERISTIC = "458A7133-0005-4E37-A4A4-5D8492586977";
    /**
     * Keys are stored in upper case, so lookup upper-cases its input to match UUIDs given in lower
     * case.
     */
    public static HashMap<String, String> attributes = new HashMap();
    /**
     * Lists every characteristic in attributes except ZONE_COMMAND; the service UUID is also left
     * out.
     */
    public static List<String> characteristics = new ArrayList();

    static {
        attributes.put("458A7133-0000-4E37-A4A4-5D8492586977", "Controller Service");
        attributes.put("458A7133-0002-4E37-A4A4-5D8492586977", "Controller Name");
        attributes.put("458A7133-0003-4E37-A4A4-5D8492586977", "Settings");
        attributes.put("458A7133-0006-4E37-A4A4-5D8492586977", "Zone 1 Name");
        attributes.put("458A7133-0007-4E37-A4A4-5D8492586977", "Zone 2 Name");
        attributes.put("458A7133-0009-4E37-A4A4-5D8492586977", "Zone Command");
        attributes.put("458A7133-0001-4E37-A4A4-5D8492586977", "Controller config");
        attributes.put("458A7133-0005-4E37-A4A4-5D8492586977", "Time Characteristic");
        characteristics.add("458A7133-0002-4E37-A4A4-5D8492586977");
        characteristics.add("458A7133-0003-4E37-A4A4-5D8492586977");
        characteristics.add("458A7133-0006-4E37-A4A4-5D8492586977");
        characteristics.add("458A7133-0007-4E37-A4A4-5D8492586977");
        characteristics.add("458A7133-0001-4E37-A4A4-5D8492586977");
        characteristics.add("458A7133-0005-4E37-A4A4-5D8492586977");
    }

    /**
     * Returns defaultName for any UUID not in the table. A null uuid throws NullPointerException
     * when it is upper-cased.
     */
    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid.toUpperCase());
        return name == null ? defaultName : name;
    }
}
