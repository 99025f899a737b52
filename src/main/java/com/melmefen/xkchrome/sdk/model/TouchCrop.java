/*
 * Groups the string constants for touch and resize types together with two small value holders:
 * the intrinsic bitmap width and height, and a scale with x and y offsets.
 */
package com.melmefen.xkchrome.sdk.model;

public class TouchCrop {
    /**
     * Fields declared in an annotation type are implicitly public static final, so these are plain
     * constants reached as TouchType.TOUCH_SCALE and so on.
     */
    public @interface TouchType {
        String TOUCH_DEFAULT = "touch_default";
        String TOUCH_SCALE = "touch_scale";
        String TOUCH_REDUCTION = "touch_reduction";
    }

    public @interface ResizeType {
        String RESIZE_DEFAULT = "resize_default";
        String RESIZE_SCALE = "resize_scale";
    }

    public static class Intrinsic {
        public int bmWidth;
        public int bmHeight;

        public Intrinsic(int bmWidth, int bmHeight) {
            this.bmWidth = bmWidth;
            this.bmHeight = bmHeight;
        }
    }

    public static class Offset {
        public float setScale;
        public float setOffsetX;
        public float setOffsetY;

        /**
         * Leaves both offsets at 0.
         */
        public Offset(float setScale) {
            this.setScale = setScale;
        }

        public Offset(float setScale, float setOffsetX, float setOffsetY) {
            this.setScale = setScale;
            this.setOffsetX = setOffsetX;
            this.setOffsetY = setOffsetY;
        }
    }
}
