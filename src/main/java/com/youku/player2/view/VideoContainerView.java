/*
 * Creates a native player for a play request and the view it renders into. The play type decides
 * between a SurfaceView and a TextureView variant. That view fills the container, which gets an
 * opaque black background. A VideoLayoutListener on the view passes every real size change to the
 * player. videoWidth and videoHeight are package-visible and are shared with that listener, which
 * uses them as the last size it reported.
 */
package com.youku.player2.view;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.youku.playerservice.NativePlayerController;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.PlayerController;
import com.youku.playerservice.view.CacheableTextureView;

public class VideoContainerView extends FrameLayout {
    private View videoView;
    private int videoType;
    int videoWidth;
    int videoHeight;

    public VideoContainerView(Context context) {
        super(context);
    }

    private void prepareSurface(PlayRequest stream, Context context) {

    }

    public PlayerController attachPlayer(final PlayRequest rqst, Context context) {
        // 创建播放器对象
        final PlayerController player = new NativePlayerController(context, rqst);
        // The size is reset to 0 so the first layout of the new view counts as a change and
        // reaches the player.
        videoWidth = 0;
        videoHeight = 0;

        // 创建并设置绘制视频内容的控件：SurfaceView or TextureView
        videoType = rqst.getPlayType();
        // Types 0 and 1 give a SurfaceView and a TextureView, type 2 a CacheableTextureView, and
        // any other value falls back to a SurfaceView.
        switch (videoType) {
            case 0:
                final SurfaceView sv = new SurfaceView(this.getContext());
                player.setSurfaceView(sv);
                videoView = sv;
                break;
            case 1:
                final TextureView tv = new TextureView(this.getContext());
                player.setTextureView(tv);
                videoView = tv;
                break;
            case 2:
                final CacheableTextureView ctv = new CacheableTextureView(this.getContext());
                player.setTextureView(ctv);
                videoView = ctv;
                break;
            default:
                final SurfaceView sv2 = new SurfaceView(this.getContext());
                player.setSurfaceView(sv2);
                videoView = sv2;
                break;
        }

        // 将视频绘制区域填充满整个容器
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        this.addView(this.videoView, flp);

        // 0xFF000000 is opaque black, seen wherever the video does not cover the container.
        this.setBackgroundColor(0xFF000000);

        // 监控 video 控件尺寸的变化
        videoView.addOnLayoutChangeListener(new VideoLayoutListener(this, player));

        this.prepareSurface(rqst, context);

        return player;
    }

    public View getVideoView() {
        return this.videoView;
    }
}
