/*
 * Builds a Plugin from a player context and its PluginConfig.
 */
package com.youku.oneplayer.api;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;

public interface PluginCreator {

    Plugin create(PlayerContext mContext, PluginConfig pluginConfig);

}
