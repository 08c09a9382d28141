/*
 * Maps plugin names to a factory that builds the player's control plugins. createCreators
 * registers one shared instance under each of six names. create then picks the plugin class from
 * the name in the PluginConfig, so both lists must be kept in step.
 */
package com.youku.cloud.player.controls;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.Plugin;
import com.youku.oneplayer.api.PluginCreator;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

import java.util.HashMap;

public class ControlPluginCreator implements PluginCreator {

  /**
   * The constructor is private, so the only way to get instances is through createCreators.
   */
  private ControlPluginCreator() {
  }

  /**
   * The map returned is new on each call, and all six keys point to the same creator.
   */
  public static HashMap<String, PluginCreator> createCreators() {
    ControlPluginCreator creator = new ControlPluginCreator();
    HashMap<String, PluginCreator> map = new HashMap<>();
    // 小屏控制条
    map.put("player_small_control", creator);
    // 水印
    map.put("player_water_mark", creator);
    // 广告
    map.put("advertisement", creator);
    map.put("advertisement_pause", creator);
    // 全屏控制条
    map.put("player_top", creator);
    map.put("no_playing_plugin", creator);
    return map;
  }

  @Override
  public Plugin create(PlayerContext playerContext, PluginConfig config) {
    AbsPlugin plugin = null;
    String pluginName = config.getPluginName();
    // A name outside the six cases leaves plugin null, and that null is returned. A null plugin
    // name makes the string switch throw NullPointerException.
    switch (pluginName) {
      case "player_small_control":
        plugin = new ControlBarPlugin(playerContext, config);
        break;
      case "player_water_mark": // 水印
        plugin = new PlayerWatermarkPlugin(playerContext, config);
        break;
      case "advertisement": // 广告
        plugin = new AdControlPlugin(playerContext, config);
        break;
      case "advertisement_pause": // 暂停广告
        plugin = new AdPausePlugin(playerContext, config);
        break;
      case "player_top":
        plugin = new FullPlayerTopController(playerContext, config);
        break;
      case "no_playing_plugin":
        plugin = new LoadingStatePlugin(playerContext, config);
        break;
    }
    return plugin;
  }
}
