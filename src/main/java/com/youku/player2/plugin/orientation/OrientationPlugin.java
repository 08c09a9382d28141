/*
 * Player plugin that only constructs a ScreenOrientationControlImp; that object registers itself
 * with the player's event bus and configuration callbacks, so no reference is kept here.
 */
package com.youku.player2.plugin.orientation;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

public class OrientationPlugin extends AbsPlugin {
    public OrientationPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        mAttachToParent = true;
        new ScreenOrientationControlImp(playerContext);
    }
}
