/*
 * Runs queued Runnables one per idle pass of the calling thread's message queue, in the order
 * added, once start registers the idle handler.
 */
package com.melmefen.xkchrome.sdk.base.task;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.LinkedList;
import java.util.Queue;

/**
 * The class Delay init dispatcher. 在主线程空闲时逐个执行延迟的任务。
 */

public class DelayInitDispatcher {

    private final Queue<Runnable> mDelayRunnables = new LinkedList<>();
    private final MessageQueue.IdleHandler mIdleHandler = () -> {
        if (mDelayRunnables.size() > 0) {
            Runnable next = mDelayRunnables.poll();
            if (next != null) {
                next.run();
            }
        }
        // Returning false once the queue is empty unregisters the handler, so tasks added later
        // need another start call.
        return !mDelayRunnables.isEmpty();
    };

    public DelayInitDispatcher addTask(Runnable delayRunnable) {
        mDelayRunnables.add(delayRunnable);
        return this;
    }

    public void start() {
        Looper.myQueue().addIdleHandler(mIdleHandler);
    }
}
