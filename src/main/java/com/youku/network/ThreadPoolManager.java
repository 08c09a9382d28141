/*
 * provides a lazily built shared network pool, an eagerly built single-thread scheduled executor
 * and a helper that assembles pools from size, keep-alive and queue settings. Both shared
 * executors use NetworkThreadFactory at priority 5.
 */
package com.youku.network;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager
{
    /**
     * volatile so that double-checked locking in getThreadPool publishes a fully built pool
     */
    private static volatile ThreadPoolExecutor pool;
    private static int threadPriority;
    private static ScheduledExecutorService scheduledPool;
    
    public static ScheduledExecutorService getScheduledExecutor() {
        return ThreadPoolManager.scheduledPool;
    }
    
    public static ThreadPoolExecutor getThreadPool() {
        // the first check skips locking once the pool exists; the second, inside the lock, stops
        // two racing threads from building two pools
        if (ThreadPoolManager.pool == null) {
            synchronized (ThreadPoolManager.class) {
                if (ThreadPoolManager.pool == null) {
                    // core 5, max 30, 60 seconds keep-alive and capacity 0, which means an
                    // unbounded queue, so extra tasks wait in the queue rather than add threads
                    // beyond the 5 core ones
                    ThreadPoolManager.pool = createThreadPool(5, 30, 60, 0, new NetworkThreadFactory(ThreadPoolManager.threadPriority));
                }
            }
        }
        return ThreadPoolManager.pool;
    }
    
    public static ThreadPoolExecutor createThreadPool(final int corePoolSize, final int maximumPoolSize, final int keepAliveSeconds, final int queueCapacity, final ThreadFactory threadFactory) {
        // a capacity of zero or less means an unbounded queue
        LinkedBlockingQueue<Runnable> linkedBlockingQueue;
        if (queueCapacity > 0) {
            linkedBlockingQueue = new LinkedBlockingQueue<Runnable>(queueCapacity);
        }
        else {
            linkedBlockingQueue = new LinkedBlockingQueue<Runnable>();
        }
        final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS, linkedBlockingQueue, threadFactory);
        // with a positive keep-alive, even core threads exit after idling that long, so an idle
        // pool can shrink to no threads
        if (keepAliveSeconds > 0) {
            threadPoolExecutor.allowCoreThreadTimeOut(true);
        }
        return threadPoolExecutor;
    }
    
    static {
        // the static block runs once at class load, so the scheduled executor exists before any
        // getter is called
        ThreadPoolManager.threadPriority = 5;
        ThreadPoolManager.scheduledPool = new ScheduledThreadPoolExecutor(1, new NetworkThreadFactory(ThreadPoolManager.threadPriority));
    }
}
