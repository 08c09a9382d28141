/*
 * creates pool threads named from a counter, each given the priority passed to the constructor
 */
package com.youku.network;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NetworkThreadFactory implements ThreadFactory
{
    private final AtomicInteger counter;
    private int priority;
    
    public NetworkThreadFactory(final int priority) {
        this.counter = new AtomicInteger();
        this.priority = priority;
    }
    
    @Override
    public Thread newThread(final Runnable runnable) {
        final StringBuilder sb = new StringBuilder();
        sb.append("NetWork Pool");
        // the appends join with no space and the counter starts at 0, giving NetWork PoolThread:0,
        // then NetWork PoolThread:1
        sb.append("Thread:").append(this.counter.getAndIncrement());
        final Thread thread = new Thread(runnable, sb.toString());
        // Thread.setPriority throws IllegalArgumentException if the value lies outside
        // MIN_PRIORITY to MAX_PRIORITY
        thread.setPriority(this.priority);
        return thread;
    }
}
