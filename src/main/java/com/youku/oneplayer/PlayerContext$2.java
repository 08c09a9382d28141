/*
 * A Runnable that sets up the owning context's plugin manager, loads the plugin config, and then
 * waits on a future before handing the layer manager to the plugin manager and creating the real
 * plugins. The future is awaited before layerManager is read, so the task it tracks finishes
 * first. If logging is enabled, elapsed times are logged against initStartTime, and pluginsLoaded
 * is set only when the run finishes without exception.
 */
package com.youku.oneplayer;

import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

class PlayerContext$2 implements Runnable {
    final /* synthetic */ PlayerContext this$0;
    final /* synthetic */ Future val$future;
    
    PlayerContext$2(PlayerContext playerContext, Future future) {
        this.this$0 = playerContext;
        this.val$future = future;
    }
    
    public void run() {
        try {
            // The plugin manager must exist before loadPluginConfig is called on it.
            this.this$0.setupPluginManager();
            this.this$0.pluginManager.loadPluginConfig(this.this$0.configUri);
            if (this.this$0.logEnabled) {
                String str = "PlayerContext";
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("loadPluginConfig cost loadTime ");
                // Elapsed milliseconds on the uptime clock; for example, a start of 1000 and a
                // current time of 1250 log 250.
                stringBuilder.append(SystemClock.uptimeMillis() - this.this$0.initStartTime);
                stringBuilder.append(" ms in ");
                stringBuilder.append(Thread.currentThread());
                Log.v(str, stringBuilder.toString());
            }
            // Blocks until the future completes and ignores its result. Interruption or a failed
            // task jumps to the catch blocks, which leave pluginsLoaded false.
            this.val$future.get();
            // If layerManager is still null, no real plugins are created and only an error is
            // logged.
            if (this.this$0.layerManager != null) {
                this.this$0.pluginManager.setLayerManager(this.this$0.layerManager);
                this.this$0.pluginManager.createRealPlugin();
            } else {
                Log.e("PlayerContext", "loadLayersConfig result is null in " + Thread.currentThread());
            }
            if (this.this$0.logEnabled) {
                String str2 = "PlayerContext";
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("initPluginsFromConfig cost loadTime ");
                stringBuilder2.append(SystemClock.uptimeMillis() - this.this$0.initStartTime);
                stringBuilder2.append(" ms in ");
                stringBuilder2.append(Thread.currentThread());
                Log.v(str2, stringBuilder2.toString());
            }
            // Reached whenever no exception was thrown, which includes the case where layerManager
            // was null and no plugins were created.
            this.this$0.pluginsLoaded = true;
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        } catch (ExecutionException exception2) {
            exception2.printStackTrace();
        }
    }
}
