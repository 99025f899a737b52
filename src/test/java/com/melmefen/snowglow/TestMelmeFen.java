package com.melmefen.snowglow;

import com.melmefen.xkchrome.sdk.TeamCircleSDK;

import java.lang.reflect.Field;

/**
 * Robolectric starts this in place of MelmeFen (same package, "Test" in front of the name). It runs
 * the real MelmeFen.onCreate with a new community SDK object, as a new process would: Robolectric
 * keeps static fields from one test to the next, and the SDK ignores a second init.
 */
public class TestMelmeFen extends MelmeFen {

    @Override
    public void onCreate() {
        try {
            Field instance = TeamCircleSDK.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
