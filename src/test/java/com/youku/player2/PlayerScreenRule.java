/*
 * Drives the video player activity under Robolectric: the rule starts a UpsServer when constructed
 * and registers ShadowMediaPlayer media info for every segment URL the server lists for a video in
 * four stream types. It then builds and sets up YKVideoPlayerActivity with the video id as the
 * "vId" extra and reads the private player and its PlayerContext by reflection. Static helpers set
 * the active network and replace the codec list with one H.264 decoder. open must run before
 * player or context are used; close tears down only a screen that exists and is not yet destroyed.
 */
package com.youku.player2;

import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.youku.cloud.player.YoukuPlayer;
import com.youku.oneplayer.PlayerContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import apps.qinqinxiong.com.qqbearsong.TestSupport;
import apps.qinqinxiong.com.qqbearsong.ui.base.video.BaseSinglePlayerActivity;
import apps.qinqinxiong.com.qqbearsong.ui.base.video.YKVideoPlayerActivity;
import standin.ups.UpsServer;

import static org.robolectric.Shadows.shadowOf;

/** The video screen of one video against the UPS stand-in, for the player plugins' tests. */
class PlayerScreenRule {
    /**
     * Started as soon as the rule is constructed, before open; its segment URLs feed mediaInfo,
     * and its base URL appears in the tests' expected addresses.
     */
    final UpsServer ups = TestSupport.startUps();
    ActivityController<YKVideoPlayerActivity> screen;
    YoukuPlayer player;
    PlayerContext context;

    /** The host's part: media info for the segments of a video and for ad videos. */
    void mediaInfo(String vid) {
        // Every segment of every listed type gets a 90000 ms duration and no preparation delay,
        // whatever its real length, so the shadow player has an entry for any data source the
        // engine may pick.
        for (String type : new String[] {"3gphd", "flvhd", "mp4hd", "mp4hd2"}) {
            for (String url : ups.segmentUrls(vid, type)) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(90000, 0));
            }
        }
    }

    /**
     * Makes a connected network of the given ConnectivityManager type the active one, for example
     * TYPE_WIFI; it is static so a test can set it before any screen is opened.
     */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the video screen on a video, as the app starts it. */
    void open(String vid) throws Exception {
        // The server and the media info are put in place before setup, because setup runs the
        // activity through create, start and resume, and playback may begin during that.
        TestSupport.startServer();
        mediaInfo(vid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YKVideoPlayerActivity.class).putExtra("vId", vid);
        screen = Robolectric.buildActivity(YKVideoPlayerActivity.class, intent).setup();
        // getDeclaredField sees only fields declared on the exact class, so the lookup goes to
        // BaseSinglePlayerActivity, where "player" is declared, not to the activity subclass.
        Field field = BaseSinglePlayerActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        player = (YoukuPlayer) field.get(screen.get());
        // The player context gives tests its event bus, on which they post kubus events the way
        // the plugins do.
        field = YoukuPlayer.class.getDeclaredField("playerContext");
        field.setAccessible(true);
        context = (PlayerContext) field.get(player);
    }

    void close() {
        // The null check lets close run from an @After even when open threw before screen was
        // assigned; the isDestroyed check keeps a screen that a test already destroyed from being
        // destroyed twice.
        if (screen != null && !screen.get().isDestroyed()) {
            // Lifecycle steps go in the reverse order of setup.
            screen.pause().stop().destroy();
        }
    }

    /** The host's part: its one H.264 decoder, up to a level (3.1 plays 720p, 4 plays 1080p). */
    static void avcDecoder(int level) {
        // Reset drops codecs added earlier in the same test, so after this call the list holds
        // only the decoder built here.
        ShadowMediaCodecList.reset();
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "video/avc");
        MediaCodecInfo.CodecProfileLevel profileLevel = new MediaCodecInfo.CodecProfileLevel();
        // One profile/level entry, High profile at the given level, with flexible YUV 4:2:0
        // output, is all the decoder advertises.
        profileLevel.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        profileLevel.level = level;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc" + level)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {profileLevel})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
    }
}
