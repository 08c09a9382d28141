/*
 * Player control plugin behind the bottom control bar (ControlBarView). Playback callbacks
 * inherited from BaseControlPlugin update the bar's progress and its play/pause icon. Event-bus
 * notifications show or hide the bar, set its duration and swap the full-screen icon. The bar
 * calls back here for play/pause and screen-mode taps. The bar ignores updates until it is
 * inflated, so onInflate copies the current duration and playing state into it.
 */
package com.youku.cloud.player.controls;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.player2.plugin.control.BaseControlPlugin;
import com.youku.playerservice.PlayerController;
import com.youku.playerservice.data.VideoStreamSelector;

import java.util.Map;

public class ControlBarPlugin extends BaseControlPlugin implements OnInflateListener {
    private ControlBarView controlBar;

    public ControlBarPlugin(PlayerContext context, PluginConfig config) {
        super(context, config);
        controlBar = new ControlBarView(context.getActivity(), context.getLayerManager(), config.getLayerId());
        controlBar.setOnInflateListener(this);
        controlBar.setController(this);
        context.getEventBus().register(this);

        mAttachToParent = true;
    }

    @Override
    protected void onVideoStart() {
        // The pause icon is shown while video plays, so a start or resume both switch to it.
        controlBar.showPauseButton();
    }

    @Override
    protected void onPositionChanged(int position) {
        // Positions and seek progress arrive in milliseconds; the bar converts them to seconds.
        controlBar.updateProgress(position);
    }

    @Override
    protected void onSeekProgress(int progress) {
        controlBar.updateProgress(progress);
    }

    @Override
    protected void onPaused() {
        controlBar.showPlayButton();
    }

    @Override
    protected void onStarted() {
        controlBar.showPauseButton();
    }

    /**
     * Handler for the bar's play button: it pauses when playing and starts playback otherwise.
     */
    @Override
    public void onPlaybackEnd() {
        PlayerController controller = getPlayerContext().getPlayerCallback();
        if (controller.isPlaying()) {
            controller.pausePlayback();
        } else {
            controller.start();
        }
    }

    public void toggleScreenMode() {
        // Full screen goes to mode 0, anything else to mode 1, the same rule AdControlPlugin uses.
        if (ModeManager.isFullScreen(getPlayerContext())) {
            ModeManager.changeScreenMode(getPlayerContext(), 0);
        } else {
            ModeManager.changeScreenMode(getPlayerContext(), 1);
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/button/visibility/"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onButtonVisibilityChanged(Event event) {
        // Re-reads the full-screen button visibility flag from the player context extras.
        controlBar.updateFullScreenButton();
    }

    @Subscribe(eventType = {"kubus://player/notification/notify_control_show_change",
            "kubus://player/notification/notify_control_bottom_show_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onControlShowChange(Event event) {

        // The event data must be a Boolean; the full-control and bottom-control notifications both
        // drive the same bar.
        boolean show = (Boolean) event.data;
        if (show) {
            controlBar.show();
        } else {
            controlBar.hide();
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_get_video_info_success"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoSuccess(Event event) {
        @SuppressWarnings("unchecked")
        Map<String, Object> info = (Map<String, Object>) event.data;
        // The duration comes from the stream selector stored under "video_url_info"; if the bar is
        // not inflated yet it is dropped here and set later in onInflate.
        VideoStreamSelector urlInfo = (VideoStreamSelector) info.get("video_url_info");
        controlBar.setDuration(urlInfo.getDurationMs());
    }

    @Override
    public void onInflate() {
        // Catches the bar up on state it missed while uninflated: the duration and the matching
        // play or pause icon.
        controlBar.setDuration(getPlayerContext().getPlayerCallback().getDuration());
        if (getPlayerContext().getPlayerCallback().isPlaying()) {
            controlBar.showPauseButton();
        } else {
            controlBar.showPlayButton();
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Mode 0 shows the enter-full-screen icon, modes 1 and 2 the exit icon; any other mode
        // changes nothing.
        int mode = (Integer) event.data;
        switch (mode) {
            case 0:
                controlBar.showFullScreenIcon();
                break;
            case 1:
            case 2:
                controlBar.showExitFullScreenIcon();
                break;
            default:
                break;
        }
    }
}
