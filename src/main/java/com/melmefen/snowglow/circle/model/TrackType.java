/*
 * Declares six constants naming automatic, manual and social-provider sign-in, plus sign-up.
 */
package com.melmefen.snowglow.circle.model;

public enum TrackType {
    AUTO_SIGN_IN,
    SIGN_IN,
    SIGN_UP,
    SIGN_IN_GOOGLE,
    SIGN_IN_FACEBOOK,
    SIGN_IN_INSTAGRAM
}
