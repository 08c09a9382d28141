/*
 * thread factory that names each thread it creates "YoukuAsyncTask #n"
 */
package com.youku.network;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class AsyncTaskThreadFactory implements ThreadFactory
{
    private final AtomicInteger threadCounter;
    
    AsyncTaskThreadFactory() {
        this.threadCounter = new AtomicInteger(1);
    }
    
    @Override
    public Thread newThread(final Runnable runnable) {
        // getAndIncrement gives every thread a distinct number even under concurrent calls,
        // starting at 1, then 2, and so on
        return new Thread(runnable, "YoukuAsyncTask #" + this.threadCounter.getAndIncrement());
    }
}
