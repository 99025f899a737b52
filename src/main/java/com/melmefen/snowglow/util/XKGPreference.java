/*
 * Collects the string keys for stored app preferences, the preference file name, and small int
 * codes for color and motion modes.
 */
package com.melmefen.snowglow.util;

/**
 * MelmeFenPreference names the preferences file. Stored keys must keep their strings, or values
 * saved earlier are no longer found.
 */
public class XKGPreference {
    public static final String KEY_DISCONNECTED_CONTROLLER_DEVICE_ADDRESS = "DisconnectedControllerDeviceAddress";
    public static final String KEY_RECONNECTED_BY_IT_SELF = "ReconnectedByItSelf";

    public static final String KEY_MUSIC_COLOR_MODE = "MusicColorMode";
    public static final String KEY_MUSIC_COLOR_ID = "MusicColorId";
    public static final String KEY_MOTION_COLOR_MODE = "MotionColorMode";
    public static final String KEY_MOTION_COLOR_ID = "MotionColorId";
    public static final String KEY_MOTION_MODE = "MotionMode";
    public static final String KEY_MOTION_MAX_SPEED = "MotionMaxSpeed";
    public static final String KEY_MOTION_MAX_ACCEL = "MotionMaxAccel";
    /**
     * The color codes and the motion codes reuse the values 1 and 2, so an int on its own does not
     * show which pair it belongs to.
     */
    public static final int SINGLE_COLOR = 2;
    public static final int MULTI_COLOR = 1;
    public static final int MOTION_SPEED = 1;
    public static final int MOTION_ACCEL = 2;
    public static final String KEY_DEFAULT_PATTERN_ADDED = "DefaultPattern";
    public static final String KEY_MONO_LED_COLOR = "MonoLedColor";
    public static final String KEY_MONO_LED_COLOR_INDEX = "MonoLedColorIndex";
    public static String MelmeFenPreference = "MelmeFenSharedPreference";
}
