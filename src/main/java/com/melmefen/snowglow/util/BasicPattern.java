package com.melmefen.snowglow.util;

import com.melmefen.snowglow.R;
import com.melmefen.snowglow.helper.BasePatternUI;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue of base shapes a wave pattern can be built on, one per WaveType name. Each shape
 * is drawn as a left dot, its image repeated, and a right dot; its intervals are where the
 * pattern's colours sit within one repeat (0..1, ascending).
 */
public class BasicPattern {

    public static List<BasePatternUI> basePatternUIs = new ArrayList<>();

    /**
     * Rebuilds the catalogue; calling it again gives the same list, not a longer one.
     */
    public static void initiateBasicPatterns() {
        List<BasePatternUI> patterns = new ArrayList<>();
        patterns.add(shape(WaveType.WAVE, R.drawable.pattern_wave, 4, new float[]{0.25f, 0.75f}));
        patterns.add(shape(WaveType.LINE_1, R.drawable.pattern_line1, 1, new float[]{0f, 1f}));
        patterns.add(shape(WaveType.WAVE_2, R.drawable.pattern_wave2, 4, new float[]{0.25f, 0.75f}));
        patterns.add(shape(WaveType.WAVE_3, R.drawable.pattern_wave3, 4, new float[]{0.25f, 0.75f}));
        patterns.add(shape(WaveType.WAVE_4, R.drawable.pattern_wave4, 4, new float[]{0.25f, 0.75f}));
        patterns.add(shape(WaveType.WAVE_5, R.drawable.pattern_wave5, 4, new float[]{0.25f, 0.75f}));
        patterns.add(shape(WaveType.WAVE_6, R.drawable.pattern_wave6, 4, new float[]{0.25f, 0.75f}));
        patterns.add(shape(WaveType.WAVE_7, R.drawable.pattern_wave7, 4, new float[]{0.25f, 0.75f}));
        patterns.add(shape(WaveType.WAVE_8, R.drawable.pattern_wave8, 4, new float[]{0.25f, 0.75f}));
        patterns.add(shape(WaveType.HEART, R.drawable.pattern_heart, 3, new float[]{0.3f, 0.7f}));
        patterns.add(shape(WaveType.BURST, R.drawable.pattern_burst, 3, new float[]{0.2f, 0.8f}));
        patterns.add(shape(WaveType.STROBE, R.drawable.pattern_strobe, 6, new float[]{0f, 0.5f}));
        patterns.add(shape(WaveType.LINE_2, R.drawable.pattern_line2, 2, new float[]{0f, 1f}));
        basePatternUIs = patterns;
    }

    private static BasePatternUI shape(String name, int image, int repeats, float[] intervals) {
        return new BasePatternUI(name, image, R.drawable.pattern_dot_left, R.drawable.pattern_dot_right, repeats, intervals);
    }
}
