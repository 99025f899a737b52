package com.melmefen.xkchrome.sdk.base;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of the SDK's open activities (BaseActivity adds itself on create and removes itself on
 * destroy). The last added is the current one.
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();

    /**
     * The feed screen to return to from deep pages.
     */
    public static Activity feedActivity;

    private AppManager() {
    }

    /**
     * 添加Activity到堆栈
     */
    public static synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 从堆栈移除Activity
     */
    public static synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
        if (feedActivity == activity) {
            feedActivity = null;
        }
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的），为空时返回null
     */
    public static synchronized Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }
}
