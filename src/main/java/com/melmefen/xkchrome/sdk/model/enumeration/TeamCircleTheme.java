/*
 * Two-value enum that picks a dark or a light theme.
 */
package com.melmefen.xkchrome.sdk.model.enumeration;

public enum TeamCircleTheme {

    /**
     * dark light
     */
    DARK, LIGHT
}
