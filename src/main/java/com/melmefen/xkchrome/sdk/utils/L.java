/*
 * Filters log calls against the level set on TeamCircleSDK before passing them on to XLog. Every
 * level has an Object overload and a String overload, and each overload checks the level on its
 * own.
 */
package com.melmefen.xkchrome.sdk.utils;

import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.model.enumeration.TeamLogLevel;
import com.elvishew.xlog.XLog;

/**
 * 过滤工具类，基于XLog
 */
public class L {

    /**
     * A call is logged only when the configured level is declared at or before the call's level in
     * TeamLogLevel. The SDK singleton is read on every call, so a change to its level takes effect
     * on the next log call.
     */
    private static boolean isLoggable(TeamLogLevel level) {
        return TeamCircleSDK.getInstance().getTeamLogLevel().ordinal() <= level.ordinal();
    }

    public static void v(Object object) {
        if (isLoggable(TeamLogLevel.VERBOSE)) {
            XLog.e(object);
        }
    }

    public static void v(String tag) {
        if (isLoggable(TeamLogLevel.VERBOSE)) {
            XLog.e(tag);
        }
    }

    public static void d(Object object) {
        if (isLoggable(TeamLogLevel.DEBUG)) {
            XLog.d(object);
        }
    }

    public static void d(String tag) {
        if (isLoggable(TeamLogLevel.DEBUG)) {
            XLog.d(tag);
        }
    }

    public static void i(Object object) {
        if (isLoggable(TeamLogLevel.INFO)) {
            XLog.i(object);
        }
    }

    public static void i(String tag) {
        if (isLoggable(TeamLogLevel.INFO)) {
            XLog.i(tag);
        }
    }

    public static void w(Object object) {
        if (isLoggable(TeamLogLevel.WARN)) {
            XLog.w(object);
        }
    }

    public static void w(String tag) {
        if (isLoggable(TeamLogLevel.WARN)) {
            XLog.w(tag);
        }
    }

    public static void e(Object object) {
        if (isLoggable(TeamLogLevel.ERROR)) {
            XLog.e(object);
        }
    }

    public static void e(String tag) {
        if (isLoggable(TeamLogLevel.ERROR)) {
            XLog.e(tag);
        }
    }
}
