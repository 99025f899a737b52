/*
 * Holds two process-wide executors created once in the static initializer; the getters return
 * those same instances each time, so callers share them instead of building pools.
 */
package com.melmefen.xkchrome.sdk.base.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's two shared thread pools. The IO pool grows on demand, because its tasks block for a
 * long time (uploads waiting on latches, the analytics thread waiting on its queue). The CPU pool
 * is sized to the processors.
 */
public class DispatcherExecutor {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamped to the range 2 to 5: with 8 processors min(7, 5) gives 5; with 2 processors min(1,
     * 5) is 1, raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 5));
    private static final int KEEP_ALIVE_SECONDS = 5;

    private static ThreadPoolExecutor sCPUThreadPoolExecutor;
    private static ExecutorService sIOThreadPoolExecutor;

    static {
        // Core size equals max size with an unbounded queue, so extra tasks wait in the queue and
        // the thread count never passes CORE_POOL_SIZE.
        sCPUThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                new DefaultThreadFactory("cpu"));
        // Core threads idle for 5 seconds exit, so the pool can shrink to zero.
        sCPUThreadPoolExecutor.allowCoreThreadTimeOut(true);
        // A SynchronousQueue holds no tasks: each submit reuses an idle thread or starts a new
        // one, and threads idle for 60 seconds exit.
        sIOThreadPoolExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS, new SynchronousQueue<>(), new DefaultThreadFactory("io"));
    }

    private DispatcherExecutor() {
    }

    /**
     * 获取CPU线程池
     */
    public static ThreadPoolExecutor getCPUExecutor() {
        return sCPUThreadPoolExecutor;
    }

    /**
     * 获取IO线程池
     */
    public static ExecutorService getIOExecutor() {
        return sIOThreadPoolExecutor;
    }

    private static class DefaultThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        DefaultThreadFactory(String name) {
            // Names such as TeamCircle-io-1; each factory numbers its own threads from 1.
            namePrefix = "TeamCircle-" + name + "-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, namePrefix + threadNumber.getAndIncrement());
            // A new thread inherits the daemon flag of the thread creating it, so the flag is
            // cleared explicitly.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            return t;
        }
    }
}
