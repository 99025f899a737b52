/*
 * Names the base animation patterns by string and looks up the matching pattern object in
 * BasicPattern.basePatternUIs.
 */
package com.melmefen.snowglow.util;

import com.melmefen.snowglow.helper.BasePatternUI;

public class WaveType {

    // base pattern names
    public static final String WAVE = "wave";
    public static final String LINE_1 = "line1";
    public static final String WAVE_2 = "wave2";
    public static final String WAVE_3 = "wave3";
    public static final String HEART = "heart";
    public static final String BURST = "burst";
    public static final String STROBE = "strobe";
    public static final String WAVE_8 = "wave8";
    public static final String WAVE_7 = "wave7";
    public static final String WAVE_5 = "wave5";
    public static final String WAVE_4 = "wave4";
    public static final String LINE_2 = "line2";
    public static final String WAVE_6 = "wave6";

    public static BasePatternUI getBasePattern(String name) {

        for (BasePatternUI basePattern : BasicPattern.basePatternUIs) {
            // Matching ignores case and stops at the first hit, so "WAVE" finds the same object as
            // "wave". A null or unknown name matches nothing and yields null.
            if (basePattern.getBaseName().equalsIgnoreCase(name)) {
                return basePattern;
            }
        }
        return null;
    }
}
