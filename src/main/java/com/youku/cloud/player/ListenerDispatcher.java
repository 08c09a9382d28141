package com.youku.cloud.player;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Relays the player's bus events to the PlayerListeners added through YoukuPlayer. It receives
 * events once the context has registered it (attachDispatcher).
 */
public class ListenerDispatcher {
  private CloudPlayerContext playerContext;
  private List<PlayerListener> listeners = new CopyOnWriteArrayList<>();

  public ListenerDispatcher(CloudPlayerContext playerContext) {
    this.playerContext = playerContext;
  }

  public void addListener(PlayerListener listener) {
    listeners.add(listener);
  }

  public void removeListener(PlayerListener listener) {
    listeners.remove(listener);
  }

  @Subscribe(eventType = "kubus://button/back/", threadMode = ThreadMode.MAIN)
  public void onBackButton(Event event) {
    for (PlayerListener listener : listeners) {
      listener.onBackButtonPressed();
    }
  }

  @Subscribe(eventType = "kubus://player/notification/on_player_completion", threadMode = ThreadMode.MAIN)
  public void onCompletion(Event event) {
    for (PlayerListener listener : listeners) {
      listener.onComplete();
    }
  }

  /**
   * data is the Boolean visibility of the controls.
   */
  @Subscribe(eventType = "kubus://player/notification/notify_control_show_change", threadMode = ThreadMode.MAIN)
  public void onControlShowChange(Event event) {
    boolean visible = (Boolean) event.data;
    for (PlayerListener listener : listeners) {
      listener.onControlVisibilityChange(visible);
    }
  }

  /**
   * data is the Integer screen mode: 0 small, 1 full screen, 2 vertical full screen.
   */
  @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", threadMode = ThreadMode.MAIN)
  public void onScreenModeChanged(Event event) {
    boolean fullScreen = (Integer) event.data != 0;
    for (PlayerListener listener : listeners) {
      listener.onScreenModeChanged(fullScreen);
    }
  }
}
