/*
 * A plugin whose only job is to create a ResumeController for the player context. The controller
 * registers its own listeners, and the plugin keeps no reference to it.
 */
package com.youku.openplayerbase.plugin.resume;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

public class ResumeStrategy extends AbsPlugin {
    public ResumeStrategy(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        new ResumeController(playerContext);
    }
}
