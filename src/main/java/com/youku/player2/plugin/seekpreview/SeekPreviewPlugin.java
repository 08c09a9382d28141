/*
 * Drives the seek thumbnail overlay from player event-bus seek notifications. A seek start shows
 * the view and binds video info with a full-screen flag. Each seek change pushes the progress into
 * the view, converted from milliseconds to seconds. A seek stop or a screen mode change hides the
 * view. The constructor builds the view and registers the plugin on the event bus, so handlers
 * fire only after construction. In full screen the view gets a position computed with the
 * embedded-ad helpers; otherwise it gets only the plain progress.
 */
package com.youku.player2.plugin.seekpreview;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player2.animation.VideoInfoRequester;
import com.youku.player2.plugin.embeddedstreamad.EmbeddedStreamAdUtil;
import com.youku.player2.videoinfo.VideoInfoHolder;
import com.youku.playerservice.PlayerController;

import java.util.Map;

public class SeekPreviewPlugin extends AbsPlugin implements SeekPreviewPresenter {

    private SeekThumbnailView thumbnailView;
    private PlayerController playerService;

    public SeekPreviewPlugin(PlayerContext context, PluginConfig config) {
        super(context, config);
        thumbnailView = new SeekThumbnailView(context.getActivity(), context.getLayerManager(), mLayerId);
        mAttachToParent = true;
        playerService = context.getPlayerCallback();
        context.getEventBus().register(this);
    }

    /**
     * Hides the view and then resets it; both seek stop and screen mode change end up here.
     */
    public void hideThumbnail() {
        thumbnailView.hide();
        thumbnailView.reset();
    }

    public void updateSeekPreview(int progress, String pos, boolean isKey, int pPosition) {
        // Negative progress is ignored, and so is any change while the view is hidden, so changes
        // before showThumbnail or after hideThumbnail have no effect.
        if (progress >= 0 && thumbnailView.isShow()) {
            boolean isPlayingAdVideo = EmbeddedStreamAdUtil.isPlayingEmbeddedStreamAd(mPlayerContext.getEventBus(), progress);
            // Both values are milliseconds and are divided by 1000 below, e.g. a progress of 65400
            // becomes 65 seconds.
            int realMillSeconds = EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), progress, isPlayingAdVideo);
            if (ModeManager.isFullScreen(mPlayerContext)) {
                thumbnailView.setSeekPosition(progress / 1000, realMillSeconds / 1000, pPosition, isPlayingAdVideo);
            } else {
                thumbnailView.updateProgress(progress / 1000);
            }
        }
    }

    public void showThumbnail(int progress, boolean isKey) {
        thumbnailView.show();
        // 1 for full screen, 0 otherwise. With 0 the view sets its progress bar maximum from the
        // duration; with 1 it stores the holder that setSeekPosition needs.
        int model = ModeManager.isFullScreen(getPlayerContext()) ? 1 : 0;
        VideoInfoHolder presenter = VideoInfoRequester.requestVideoInfo(getPlayerContext());
        thumbnailView.bindPresenter(presenter, model);
    }

    public void onSeekEnd(int position, boolean isKey) {
        hideThumbnail();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenModeChange(Event pEvent) {
        hideThumbnail();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_seek_changed"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onSeekChanged(Event pEvent) {
        // Event data must be a map with an Integer under progress; a missing value throws
        // NullPointerException when unboxed for updateSeekPreview.
        Map<String, Object> map = (Map<String, Object>) pEvent.data;
        Integer first_progress = (Integer) map.get("progress");
        String progress = (String) map.get("time");
        Boolean isKey = (Boolean) map.get("is_gesture");
        // The ad number is read from the event bus on every change and passed on as pPosition.
        int pPosition = EmbeddedStreamAdUtil.getAdNumber(mPlayerContext.getEventBus());
        updateSeekPreview(first_progress, progress, isKey, pPosition);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_seek_start"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onSeekStart(Event pEvent) {
        Map<String, Object> map = (Map<String, Object>) pEvent.data;
        Integer first_progress = (Integer) map.get("progress");
        Boolean isKey = (Boolean) map.get("is_gesture");
        showThumbnail(first_progress, isKey);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_seek_stop"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onSeekStop(Event pEvent) {
        Map<String, Object> map = (Map<String, Object>) pEvent.data;
        // Same map layout as the other seek events; only the hide path uses the result.
        Integer current = (Integer) map.get("progress");
        Boolean isKey = (Boolean) map.get("is_gesture");
        onSeekEnd(current, isKey);
    }

}
