package com.youku.cloud.player;

import android.app.Activity;
import android.net.Uri;

import com.youku.cloud.player.controls.ControlPluginCreator;
import com.youku.oneplayer.PlayerContext;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.VideoPlayInfo;

/**
 * The player context of YoukuPlayer. It builds the layers of raw/default_layer_config and the
 * plugins of raw/player_plugin_config at once, on the calling (main) thread: the controls' own
 * plugins through ControlPluginCreator, the others through the default creator.
 */
public class CloudPlayerContext extends PlayerContext {
  public CloudPlayerContext(Activity activity) {
    super(activity, new PlayRequest());
    setPluginCreators(ControlPluginCreator.createCreators());
    setConfigUri(Uri.parse("android.resource://" + activity.getPackageName() + "/raw/player_plugin_config"));
    loadPlugins();
    getPlayerCallback().setAdPluginManager(new AdPluginManager(getPlayerCallback()));
  }

  /**
   * Registers the dispatcher on the event bus, so the player's events reach the listeners.
   */
  public void attachDispatcher(ListenerDispatcher dispatcher) {
    getEventBus().register(dispatcher);
  }

  /**
   * Hands the request to the player created by the "player" plugin.
   * @param online false plays the downloaded copy
   */
  public void startPlayback(String vid, String playListId, int quality, boolean online) {
    VideoPlayInfo playInfo = new VideoPlayInfo(vid);
    playInfo.defaultQuality = quality;
    playInfo.offline = !online;
    playInfo.localUrl = online ? null : com.youku.cloud.download.DownLoadManager.getInstance().getDownInfoByVid(vid).getM3u8Path();
    playInfo.getExtras().putString("playListId", playListId);
    getPlayerCallback().setCloudConfig(new CloudPlayerConfig(vid));
    getPlayerCallback().playVideo(playInfo);
  }
}
