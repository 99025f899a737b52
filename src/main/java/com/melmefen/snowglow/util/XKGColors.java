/*
 * Colour helpers, all static and stateless. Color temperatures are turned into RGB by piecewise
 * curves, and kelvin wheel positions are mapped to temperatures. Colors are blended either along a
 * color array or between two stops chosen by a radius fraction. The nested enums give each mono
 * color its two-color range and each wheel type its sector count, which the kelvin position
 * mapping reads.
 */
package com.melmefen.snowglow.util;

import android.graphics.Color;

public class XKGColors {

    /**
     * Each channel follows its own curve split at k = 66 (6600 K). Red is full up to there, green
     * grows logarithmically below and decays above, and blue is full above, 0 at or below 19 and
     * logarithmic between. For 6500 K, k is 65, giving r 255, g about 254 and b about 250.
     */
    public static int kelvinToUIColor(float k) {
        float r, g, b;

        // All calculations use the temperature in hundreds of kelvin.
        k = k / 100;

        // Calculate RED
        if (k <= 66) {
            r = 255;
        } else {
            float tempR = (float) (329.698727466 * Math.pow((k - 60), -0.1332047592));
            r = tempR;
        }

        // Calculate GREEN
        if (k <= 66) {
            float tempG = (float) (99.4708025861 * Math.log(k) - 161.1195681661);
            g = tempG;
        } else {
            float temp = (float) (288.1221695283 * Math.pow(k - 60, -0.0755148492));
            g = temp;
        }

        // Calculate BLUE
        if (k > 66) {
            b = 255;
        } else if (k <= 19) {
            b = 0;
        } else {
            // At 2000 K, k is 20, so blue is 138.52 * ln 10 - 305.04, about 13.9.
            float temp = (float) (138.5177312231 * Math.log(k - 10) - 305.0447927307);
            b = temp;
        }

        // Offset the color with a percentage
        float brightness = 1;
        brightness = Math.min(1, Math.max(0, brightness));
        r = r * brightness;
        g = g * brightness;
        b = b * brightness;

        // The int casts truncate, so 254.1 becomes 254.
        return Color.argb(255, (int) r, (int) g, (int) b);
    }

    public static int kelvinToUIColor(int position) {
        // Kelvin has 15 sectors, so the step is -6000 / 15 = -400 K per position (exact integer
        // division). Position 0 is 8000 K, 5 is 6000 K and 15 is 2000 K.
        float value = -6000 / WheelType.getTotalNumberOfSectors(WheelType.Kelvin);
        return kelvinToUIColor(8000 + value * position);
    }

    /**
     * Gets the color with brightness.
     *
     * @param brightness the brightness
     * @param color      the color
     * @return the color with brightness
     */
    public static int getColorWithBrightness(float brightness, int color) {
        //brightness from 0 to 1
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the HSV value is replaced, so hue and saturation survive and pure red at 0.5
        // becomes a half-value red.
        hsv[2] = brightness;

        return Color.HSVToColor(hsv);
    }

    /**
     * Interpolates every channel between two neighbouring colors of the array for the given
     * percentage.
     *
     * @param colorArray Array of color for single color bar
     * @param per        Percentage to create color
     * @return Interpolated color for the percentage.
     */
    public static int getInterpolateColor(int[] colorArray, float per) {

        if (colorArray.length == 0) {
            return Color.TRANSPARENT;
        } else if (colorArray.length == 1) {
            return colorArray[0];
        }

        // Capping at 0.9999 keeps idx + 1 inside the array. With 3 colors and per 0.25, position is
        // 0.5, idx 0 and scale 0.5.
        float position = (float) Math.min(0.9999, Math.max(0, per)) * (colorArray.length - 1);
        int idx = (int) position;
        float scale = position - idx;

        int startColor = colorArray[idx];
        int endColor = colorArray[idx + 1];
        int a = (int) (Color.alpha(startColor) + scale * (Color.alpha(endColor) - Color.alpha(startColor)));
        int r = (int) (Color.red(startColor) + scale * (Color.red(endColor) - Color.red(startColor)));
        int g = (int) (Color.green(startColor) + scale * (Color.green(endColor) - Color.green(startColor)));
        int b = (int) (Color.blue(startColor) + scale * (Color.blue(endColor) - Color.blue(startColor)));

        return Color.argb(a, r, g, b);
    }

    /**
     * Finds the first stop i whose position i / (n - 1) is at or beyond the radius, then blends
     * that stop with the one before it into a one-element array. A radius within 0.01 of a stop
     * returns that stop unchanged. A radius past 1 matches no stop and returns the whole input
     * array.
     */
    public static int[] getInterpolatedColorByRadius(int[] originalColor, float radius) {
        int colorLength = originalColor.length;
        int colorIndex = -1;
        for (int i = 0; i < colorLength; i++) {
            if (radius <= (float) i / (colorLength - 1)) {
                colorIndex = i;
                break;
            }
        }
        if (colorIndex != -1) {
            if (colorIndex == 0) {
                //color from 1
                float diff = radius * 1 / ((float) 1 / colorLength - 1);

                if (radius > 0.01f) {
                    int returnColor = blendColors(originalColor[0], originalColor[1], diff);
                    return new int[]{returnColor};
                } else {
                    return new int[]{originalColor[colorIndex]};
                }
            } else if (colorIndex == colorLength - 1) {
                //color from left 1
                if (radius < 0.99f) {
                    // With 3 stops the positions are 0, 0.5 and 1, so radius 0.75 lands on index
                    // 2. getPer gives (0.75 - 0.5) / 0.5 = 0.5, an even mix of the last two stops.
                    int returnColor = blendColors(originalColor[colorIndex], originalColor[colorIndex - 1], getPer(radius, colorIndex, colorLength));
                    return new int[]{returnColor};
                } else {
                    return new int[]{originalColor[colorIndex]};
                }
            } else {
                //color from middle
                float midValue = (float) colorIndex / (colorLength - 1);
                // With 4 stops the middle positions are 1/3 and 2/3. A radius of 0.33 lands on
                // index 1 within 0.01 of 1/3 and returns that stop as is.
                if (radius > midValue + 0.01f || radius < midValue - 0.01f) {
                    int returnColor = blendColors(originalColor[colorIndex], originalColor[colorIndex - 1], getPer(radius, colorIndex, colorLength));
                    return new int[]{returnColor};
                } else {
                    return new int[]{originalColor[colorIndex]};
                }
            }
        } else {
            return originalColor;
        }
    }

    private static int blendColors(int color1, int color2, float ratio) {
        // ratio weights color1 and 1 - ratio weights color2. Alpha is dropped, so the result is
        // opaque.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    public static float getPer(float rad, int dataIndex, int total) {
        // Gives how far rad lies between stop dataIndex - 1 and stop dataIndex, as a fraction of
        // one gap: 0 at the earlier stop and 1 at dataIndex.
        float startValue = (dataIndex - 1) / (float) (total - 1);
        float dst = 1.0f / (float) (total - 1);

        return (rad - startValue) * 1 / (dst);
    }

    /**
     * Mono wheel color enum.
     */
    public enum MonoWheelColor {
        White, Red, Green, Blue, Purple, Pink, Amber;

        /**
         * Gets ui color pair.
         *
         * @param colorFor the color
         *                 [0] represent 100% color, [1] represent 0% color
         * @return the ui color pair
         */
        public static int[] getUIColorPair(MonoWheelColor colorFor) {
            switch (colorFor) {

                case White:
                    return new int[]{Color.argb(255, 255, 255, 255), Color.argb(255, 37, 37, 37)};
                case Red:
                    return new int[]{Color.argb(255, 248, 27, 6), Color.argb(255, 55, 6, 1)};
                case Green:
                    return new int[]{Color.argb(255, 31, 224, 67), Color.argb(255, 6, 41, 12)};
                case Blue:
                    return new int[]{Color.argb(255, 0, 115, 255), Color.argb(255, 0, 32, 70)};
                case Purple:
                    return new int[]{Color.argb(255, 157, 0, 255), Color.argb(255, 23, 0, 37)};
                case Pink:
                    return new int[]{Color.argb(255, 255, 0, 161), Color.argb(255, 37, 0, 23)};
                case Amber:
                    return new int[]{Color.argb(255, 255, 229, 0), Color.argb(255, 46, 41, 0)};
                default:
                    return new int[]{Color.argb(255, 255, 255, 255), Color.argb(255, 37, 37, 37)};
            }
        }

        public static int getUIColorForBrightness(MonoWheelColor colorFor, float brightness) {
            int[] colors = getUIColorPair(colorFor);
            int red, green, blue;
            // Each RGB channel moves linearly from the first color of the pair at 0 to the second
            // at 1. Red at 0.5 gives (151, 16, 3), and alpha is always 255.
            brightness = Math.min(1, Math.max(0, brightness));
            red = (int) (Color.red(colors[0]) + brightness * (Color.red(colors[1]) - Color.red(colors[0])));
            green = (int) (Color.green(colors[0]) + brightness * (Color.green(colors[1]) - Color.green(colors[0])));
            blue = (int) (Color.blue(colors[0]) + brightness * (Color.blue(colors[1]) - Color.blue(colors[0])));
            return Color.argb(255, red, green, blue);
        }
    }

    /**
     * WheelType enum.
     */
    public enum WheelType {

        // Color : 256 sectors, others : 15 sectors.
        Mono, Kelvin, Color;

        /**
         * Only Color returns 256. Mono and Kelvin take the default 15, which sets the 400 K kelvin
         * step.
         */
        public static int getTotalNumberOfSectors(WheelType type) {
            switch (type) {
                case Color:
                    return 256;
                default:
                    return 15;
            }
        }
    }
}
