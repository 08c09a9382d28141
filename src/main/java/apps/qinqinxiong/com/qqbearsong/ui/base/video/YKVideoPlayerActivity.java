/*
 * Plays a video with the YoukuPlayer set up by the base activity and lets the user step through
 * the shared PlaybackQueue. onCreate pauses the app's audio player, reads the video id from the
 * "vId" extra, lays out the views, attaches the player to its container and starts playback. The
 * previous and next buttons, and the end of each video, ask PlaybackQueue for a neighbour and play
 * its strUrl, and each such start is counted as a Umeng "UM_PLAY" event. An inner PlayerListener
 * shows or hides the step buttons along with the player's controls and handles Back and
 * full-screen changes.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.video;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import apps.qinqinxiong.com.qqbearsong.App;
import apps.qinqinxiong.com.qqbearsong.bootstrap.AudioPlayer;
import apps.qinqinxiong.com.qqbearsong.model.MediaModel;
import apps.qinqinxiong.com.qqbearsong.model.PlaybackQueue;

import com.solmetec.apps.qqbearsong.R;
import com.umeng.analytics.MobclickAgent;
import com.youku.cloud.player.PlayerListener;

public class YKVideoPlayerActivity extends BaseSinglePlayerActivity {

    public static String TAG = YKVideoPlayerActivity.class.getSimpleName();

    /**
     * Id of the video now playing; replaced each time the queue supplies another item.
     */
    private String videoId;
    private ViewGroup playerContainer;
    private View fullScreenActions;

    private ImageButton prevButton;
    private ImageButton nextButton;

    private void loadVideoIdFromIntent() {
        videoId = getIntent().getStringExtra("vId");
    }

    private void initViews() {
        setContentView(R.layout.activity_ykvideo_player);

        playerContainer = (ViewGroup) findViewById(R.id.demo_cloud_screen_player_container_view_full);
        fullScreenActions = findViewById(R.id.actions_on_full_screen);
        // Stays hidden until the player reports entering full screen.
        fullScreenActions.setVisibility(View.GONE);

        prevButton = (ImageButton) findViewById(R.id.btn_video_play_prev);
        nextButton = (ImageButton) findViewById(R.id.btn_video_play_next);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // previous() and next() return null when there is nothing to step to, and the
                // click then does nothing.
                MediaModel media = PlaybackQueue.getInstance().previous();
                if (media != null) {
                    videoId = media.strUrl;
                    player.playVideo(videoId, null, 4);
                    // 统计点播
                    MobclickAgent.onEvent(App.getAppInstance(), "UM_PLAY", "video");
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaModel media = PlaybackQueue.getInstance().next();
                if (media != null) {
                    videoId = media.strUrl;
                    player.playVideo(videoId, null, 4);
                    // 统计点播
                    MobclickAgent.onEvent(App.getAppInstance(), "UM_PLAY", "video");
                }
            }
        });

        findViewById(R.id.full_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                enterFullScreen();
            }
        });

        findViewById(R.id.next_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Toast.makeText(YKVideoPlayerActivity.this, "playVideo()", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void refreshControls() {
    }

    private void enterFullScreen() {
        player.setDisplayContainer(playerContainer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate creates player, so every use of player below must come after it.
        super.onCreate(savedInstanceState);

        // pause the ongoing audio playback.
        AudioPlayer audioPlayer = AudioPlayer.getInstance(App.getAppInstance());
        audioPlayer.pause();

        loadVideoIdFromIntent();

        initViews();
        // playerContainer is only found in initViews, so this must follow it.
        player.setDisplayContainer(playerContainer);

        // Added before playVideo so the first video's completion and control events reach the
        // listener.
        player.addPlayerListener(new private_YKVideoPlayerActivity_PlayerEventListener());

        player.playVideo(videoId, null, 4);

        MobclickAgent.onEvent(this, "UM_PLAY", "video");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng onPause and onResume are paired per activity for session statistics.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private class private_YKVideoPlayerActivity_PlayerEventListener extends PlayerListener {

        /**
         * True until the controls first appear; the first show only makes the buttons visible, and
         * later shows also raise them above their siblings.
         */
        private boolean firstShow = true;

        @Override
        public void onBackButtonPressed() {
            YKVideoPlayerActivity.this.onBackPressed();
        }

        @Override
        public void onComplete() {
            // When a video ends the next queue item starts; at the end of the queue playback stops
            // here.
            super.onComplete();

            MediaModel media = PlaybackQueue.getInstance().next();
            if (media != null) {
                videoId = media.strUrl;
                player.playVideo(videoId, null, 4);
                // 统计点播
                MobclickAgent.onEvent(App.getAppInstance(), "UM_PLAY", "video");
            }
        }

        @Override
        public void onControlVisibilityChange(boolean visible) {
            if (visible) {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setEnabled(true);
                prevButton.setVisibility(View.VISIBLE);
                prevButton.setEnabled(true);
                if (firstShow) {
                    firstShow = false;
                } else {
                    refreshControls();
                    prevButton.bringToFront();
                    nextButton.bringToFront();
                }
            } else {
                // The buttons are disabled as well as hidden while the player's controls are
                // hidden.
                nextButton.setVisibility(View.GONE);
                nextButton.setEnabled(false);
                prevButton.setVisibility(View.GONE);
                prevButton.setEnabled(false);
            }
        }

        @Override
        public void onScreenModeChanged(boolean isFullscreen) {
            // Only entering full screen is handled: the player goes back into playerContainer and
            // the extra actions appear; leaving full screen changes nothing here.
            if (isFullscreen) {
                player.setDisplayContainer(playerContainer);
                fullScreenActions.setVisibility(View.VISIBLE);
            }
        }
    }

}
