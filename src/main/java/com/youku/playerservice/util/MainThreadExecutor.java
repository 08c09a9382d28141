/*
 * Runs tasks on the Android main thread through one Handler on the main Looper; postAtFront queues
 * ahead of already pending messages.
 */
package com.youku.playerservice.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void postAtFront(Runnable command) {
        handler.postAtFrontOfQueue(command);
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
