/*
 * Holds app-wide constants and mutable static flags: regex patterns for names and hashtags,
 * distinct request codes for matching activity results, and mute state that checkIfMuted refreshes
 * from the system ringer mode.
 */
package com.melmefen.xkchrome.sdk;

import android.content.Context;
import android.media.AudioManager;

public class TeamCircleGlobal {
    /**
     * Matches 3 to 16 ASCII letters or digits over the whole string, so "ab" and "abc_1" fail
     * while "abc1" passes.
     */
    public static final String NamePattern = "^[a-zA-Z0-9]{3,16}$";
    /**
     * Group 1 captures the tag after '#': 1 to 30 letters, digits, underscores or dots. The tag
     * cannot start or end with a dot, and two dots cannot be adjacent.
     */
    public static final String HashtagPattern = "(?:#)([A-Za-z0-9_](?:(?:[A-Za-z0-9_]|(?:\\.(?!\\.))){0,28}(?:[A-Za-z0-9_]))?)";
    public static boolean isMuted = false;

    // The following is done in order to identify requests when returning from intents
    public static final int SELECT_PRODUCT_REQUEST_CODE = 16;
    public static final int TAG_PRODUCT_REQUEST_CODE = 17;
    public static final int FOLLOW_USER_REQUEST_CODE = 10;
    public static final int EDIT_PROFILE_REQUEST_CODE = 11;
    public static final int PHOTO_PICKER_REQUEST_CODE = 12;
    public static final int TRIM_VIDEO_REQUEST_CODE = 13;
    public static final int READY_TO_POST_REQUEST_CODE = 14;
    public static final int SHOW_PHOTOS_REQUEST_CODE = 15;
    public static final int ADD_TAG_PRODUCT_REQUEST_CODE = 18;
    public static final int COMMENT_GIF_REQUEST_CODE = 19;
    public static final int CAMERA_REQUEST_CODE = 20;
    public static final int IM_PHOTO_CONFIRM = 21;
    public static final int IM_VIDEO_CONFIRM = 22;

    public static final boolean POSITIVE_SEQUENCE = false;

    public static int loaderId = 1;

    public static boolean isVideoMuted = true;

    /**
     * Resets isMuted first, then sets it for silent and vibrate modes; normal mode and any other
     * value leave it false.
     */
    public static void checkIfMuted(Context context) {
        isMuted = false;
        AudioManager am;
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                isMuted = true;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                isMuted = true;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                break;
        }
    }
}
