package com.youku.cloud.player.controls;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

/**
 * Shows loading, error and completion states in response to player bus events.
 */
public class LoadingStatePlugin extends AbsPlugin {
    private NoPlayingView loadingIndicator;

    public LoadingStatePlugin(PlayerContext context, PluginConfig config) {
        super(context, config);
        loadingIndicator = new NoPlayingView(context.getActivity(), context.getLayerManager(),
                config.getLayerId());
        loadingIndicator.setPlugin(this);
        context.getEventBus().register(this);

        mAttachToParent = true;
    }

    /**
     * Stores the current position as the player's start position.
     */
    public void syncPlayState() {
        getPlayerContext().getPlayerCallback().setStartPosition(getPlayerContext().
                                                                        getPlayerCallback().getCurrentPosition());
    }

    @Subscribe(eventType = {"kubus://player/notification/on_get_video_info_failed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoFailed(Event event) {
        loadingIndicator.show();
        loadingIndicator.showReplay();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_new_request", "kubus://player/notification/on_loading_start",
            "kubus://player/notification/on_loading_end", "kubus://player/notification/on_player_preparing",
            "kubus://player/notification/on_player_prepared", "kubus://player/notification/on_player_error",
            "kubus://player/notification/on_player_completion", "kubus://player/notification/on_player_pause"},
            priority = 1, threadMode = ThreadMode.POSTING)
    public void onPlayerStateChanged(Event event) {
        // on_player_pause is subscribed but falls to default, so the indicator is left as it is.
        switch (event.type) {
        case "kubus://player/notification/on_new_request":
        case "kubus://player/notification/on_player_preparing":
        case "kubus://player/notification/on_loading_start":
            loadingIndicator.show();
            loadingIndicator.showLoading();
            break;
        case "kubus://player/notification/on_player_prepared":
        case "kubus://player/notification/on_loading_end":
            loadingIndicator.hide();
            break;
        case "kubus://player/notification/on_player_error":
            loadingIndicator.show();
            loadingIndicator.showReplay();
            break;
        case "kubus://player/notification/on_player_completion":
            loadingIndicator.show();
            loadingIndicator.showReplayAgain();
            break;
        default:
            break;
        }

    }
}
