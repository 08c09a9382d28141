/*
 * Drives the no-playing overlay (NoPlayingView) from player notifications. New requests, preparing
 * and loading start show a spinner; prepared and loading end hide the overlay. Errors and failed
 * video info show a retry button, and completion shows a replay button. The completed flag is set
 * at completion and cleared by each new request, and syncPlayState uses it to choose the restart
 * point when the overlay's button is pressed.
 */
package com.youku.cloud.player.controls;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.playerservice.VideoPlayInfo;

public class LoadingStatePlugin extends AbsPlugin {
    private NoPlayingView loadingIndicator;
    /** The video has played to its end: the button plays it from the start. */
    private boolean completed;

    public LoadingStatePlugin(PlayerContext context, PluginConfig config) {
        super(context, config);
        loadingIndicator = new NoPlayingView(context.getActivity(), context.getLayerManager(),
                config.getLayerId());
        // The overlay keeps this plugin so its click listener (AdVisibilityListener) can call
        // syncPlayState.
        loadingIndicator.setPlugin(this);
        context.getEventBus().register(this);

        mAttachToParent = true;
    }

    /**
     * The overlay's button: the video is asked for again, from the current position after an
     * error ("重试") and from the start after the end ("重新播放").
     */
    public void syncPlayState() {
        VideoPlayInfo request = getPlayerContext().getPlayerCallback().getPlayRequest();
        // Reuses the current request and changes only the start position, e.g. after an error at
        // 30000 ms it replays from 30000, but after completion it replays from 0.
        request.startPosition = completed ? 0 : getPlayerContext().getPlayerCallback().getCurrentPosition();
        getPlayerContext().getPlayerCallback().playVideo(request);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_get_video_info_failed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoFailed(Event event) {
        // A failed video-info fetch shows the same retry state as a player error.
        loadingIndicator.show();
        loadingIndicator.showReplay();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_new_request", "kubus://player/notification/on_loading_start",
            "kubus://player/notification/on_loading_end", "kubus://player/notification/on_player_preparing",
            "kubus://player/notification/on_player_prepared", "kubus://player/notification/on_player_error",
            "kubus://player/notification/on_player_completion", "kubus://player/notification/on_player_pause"},
            priority = 1, threadMode = ThreadMode.POSTING)
    public void onPlayerStateChanged(Event event) {
        switch (event.type) {
        // Clearing the flag here means a retry after an error in the new video resumes in place
        // rather than from the start.
        case "kubus://player/notification/on_new_request":
            completed = false;
            // and on to the spinner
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
            // An error leaves completed unchanged, so it stays false for a fresh request.
            loadingIndicator.showReplay();
            break;
        case "kubus://player/notification/on_player_completion":
            completed = true;
            loadingIndicator.show();
            loadingIndicator.showReplayAgain();
            break;
        // The pause notification is subscribed but arrives here, leaving the overlay unchanged.
        default:
            break;
        }

    }
}
