/*
 * Base for deferred preload tasks: subclasses supply run, and bindToLifecycle always reports
 * CREATE, never DESTROY.
 */
package com.melmefen.xkchrome.sdk.base.task;

import com.melmefen.xkchrome.sdk.base.lifecycle.LifecycleEvent;
import com.melmefen.xkchrome.sdk.base.lifecycle.LifecycleProvider;

/**
 * 延迟预加载任务
 */
public abstract class DelayPreloadRunnable implements LifecycleProvider, Runnable {

    @Override
    public LifecycleEvent bindToLifecycle() {
        return LifecycleEvent.CREATE;
    }

}
