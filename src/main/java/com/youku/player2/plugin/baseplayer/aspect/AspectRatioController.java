/*
 * Sizes the target view to match the video's aspect ratio inside its parent, and tells the player
 * how to crop the rendered picture. The constructor attaches a layout listener to the parent and
 * registers on the player's event bus. Video size events become a width-over-height ratio, and
 * setAspectRatio reruns updateLayout only when that ratio changes. setVideoCutMode stores the
 * mode, reruns updateLayout, and turns the mode and layout result into a render cut mode with
 * offsets for the player callback.
 */
package com.youku.player2.plugin.baseplayer.aspect;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import android.util.Log;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.uplayer.LogTag;

import java.util.Map;

public class AspectRatioController {
    private final View targetView;
    /**
     * Video width over height; stays 0 until a nonzero height has been reported.
     */
    private float aspectRatio;
    private int ratioMode;
    private int videoCutMode = 0;
    private PlayerContext player;

    public AspectRatioController(PlayerContext player, View targetView) {
        this.player = player;
        this.targetView = targetView;
        ((View) this.targetView.getParent()).addOnLayoutChangeListener(new LayoutChangeListener(this));
        this.player.getEventBus().register(this);
    }

    /**
     * Returns 0 when the view was fitted or the parent is not yet sized; with a nonzero cut mode
     * it returns 1 if the video is relatively wider than the parent, else 2.
     */
    public int updateLayout() {
        int cutMode = 0;

        int viewWidth = ((ViewGroup) targetView.getParent()).getWidth();
        int viewHeight = ((ViewGroup) targetView.getParent()).getHeight();
        // An unmeasured parent would give a zero or infinite view ratio, so the layout params are
        // left untouched.
        if (viewWidth == 0 || viewHeight == 0) {
            return cutMode;
        }
        float targetAspectRatio = aspectRatio;
        if (aspectRatio != 0 && (ratioMode == 1 || ratioMode == 2)) {
            targetAspectRatio = 1 / aspectRatio;
        }

        float viewAspectRatio = (float) viewWidth / viewHeight;
        // Positive means the video is wider than the parent. For a 1920x1080 parent (1.778) and
        // 4:3 video (1.333), 1.333 / 1.778 - 1 = -0.25, so the width becomes round(1080 * 1.333) =
        // 1440.
        float aspectDeformation = targetAspectRatio / viewAspectRatio - 1;
        if (videoCutMode == 0) {
            if (player.getPlayerCallback().getVideoInfo() != null
                    && !player.getPlayerCallback().getVideoInfo().isLiveStream() && targetAspectRatio != 0) {
                if (aspectDeformation > 0) {
                    // For a 2.35 video in 1920x1080, the height becomes round(1920 / 2.35) = 817,
                    // then 816 after the even rounding below.
                    viewHeight = Math.round(viewWidth / targetAspectRatio);
                } else {
                    viewWidth = Math.round(viewHeight * targetAspectRatio);
                }
            }
            if (viewWidth % 2 == 1) {
                viewWidth = viewWidth - 1;
            }
            if (viewHeight % 2 == 1) {
                viewHeight = viewHeight - 1;
            }
        } else if (aspectDeformation > 0) {
            cutMode = 1;
        } else {
            cutMode = 2;
        }
        Log.d(LogTag.TAG_PLAYER, "mViewCutMode \uff1a" + videoCutMode + " / viewAspectRatio: " + viewAspectRatio + " / targetAspectRatio: " + targetAspectRatio + " / aspectDeformation: " + aspectDeformation);
        targetView.getLayoutParams().width = viewWidth;
        targetView.getLayoutParams().height = viewHeight;

        targetView.requestLayout();
        return cutMode;
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            Log.d(LogTag.TAG_PLAYER, "setAspectRatio:" + aspectRatio);
            updateLayout();
        }
    }

    public void setVideoCutMode(int cutMode) {
        float xOffset = 0;
        float yOffset = 0;
        videoCutMode = cutMode;
        // updateLayout has to run first, because mode 4 reads its result. For example, mode 4 with
        // a layout result of 1 gives render mode 2 with xOffset 0.5. Values outside 0 to 4 fall
        // through to render mode 0.
        int layoutCutMode = updateLayout();
        int tmpCutMode = 0;

        // mode 4 picks the player cut mode from the layout result
        if (videoCutMode == 0 || videoCutMode == 1
                || videoCutMode == 4 && layoutCutMode == 0) {
            tmpCutMode = 0;
            xOffset = 0;
            yOffset = 0;
        } else if (videoCutMode == 2 || videoCutMode == 4 && layoutCutMode == 2) {
            tmpCutMode = 1;
            xOffset = 0;
            yOffset = 0.5f;
        } else if (videoCutMode == 3 || videoCutMode == 4 && layoutCutMode == 1) {
            tmpCutMode = 2;
            xOffset = 0.5f;
            yOffset = 0;
        }

        if (player != null && player.getPlayerCallback() != null) {
            Log.d(LogTag.TAG_PLAYER, "setVideoCutMode --> cutMode: " + tmpCutMode + " / xoffset: " + xOffset + " / yoffset: " + yOffset);
            player.getPlayerCallback().setVideoRendCutMode(tmpCutMode, xOffset, yOffset);
        }
    }

    public void onVideoSizeChanged2(MediaPlayer mp, int width, int height) {
        // A height of 0 would give an infinite or NaN ratio, so it is ignored; mp is not read.
        if (height == 0) {
            return;
        }
        // 1280x720 gives 1280 / 720 = 1.778.
        setAspectRatio(width * 1.0f / height);
    }

    @Subscribe(eventType = "kubus://player/notification/on_video_size_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onVideoSizeChanged(Event event) {
        // Event data must be a Map holding Integer "width" and "height"; a missing value throws
        // when it is unboxed for the call below.
        Map map = (Map) event.data;
        Integer width = (Integer) map.get("width");
        Integer height = (Integer) map.get("height");
        onVideoSizeChanged2(null, width, height);
    }
}
