/*
 * A Runnable that loads the layer configuration from the owner's loaderUri using its appContext,
 * and stores the resulting layer manager back on the owning PlayerContext.
 */
package com.youku.oneplayer;

import com.youku.oneplayer.layer.PluginConfigLoader;

class PlayerContext$1 implements Runnable {
    final /* synthetic */ PlayerContext this$0;
    
    PlayerContext$1(PlayerContext playerContext) {
        this.this$0 = playerContext;
    }
    
    public void run() {
        this.this$0.layerManager = new PluginConfigLoader(this.this$0.appContext).loadLayers(this.this$0.loaderUri);
    }
}
