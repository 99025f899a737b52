package com.melmefen.snowglow.util;

public class LedAccessories {

    /**
     * Which kinds of controller are paired: RGB and mono (BOTH), only RGB, only mono (SINGLE), or
     * none.
     */
    public enum PairedAccessories {
        BOTH, RGB, SINGLE, NONE
    }
}
