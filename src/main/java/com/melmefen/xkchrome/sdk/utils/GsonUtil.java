/*
 * Wraps one shared Gson instance to turn objects into JSON and to parse JSON back into a given
 * type.
 */
package com.melmefen.xkchrome.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elvishew.xlog.XLog;

import java.lang.reflect.Type;

public class GsonUtil {

    private static final Gson INSTANCE = new Gson();

    public static String gToJson(Object obj) {
        return INSTANCE.toJson(obj);
    }

    /**
     * Malformed JSON is logged and gives null instead of an exception; other Gson exceptions still
     * propagate to the caller.
     */
    public static <T> T gToBean(String json, Type classOfT) {
        T bean = null;
        try {
            bean = INSTANCE.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            XLog.e(e.getCause());
            return null;
        }
        return bean;
    }
}
