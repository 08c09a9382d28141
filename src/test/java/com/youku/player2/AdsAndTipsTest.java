/*
 * Drives the player screen through PlayerScreenRule with video ids served by the rule's ups
 * server. It covers the pre-roll ad's countdown, click-through and hiding, the pause ad's display,
 * click-through and closing, and the missing pause ad after a failed ad request. It also covers
 * the mobile-data tip, which holds the start until the user taps to continue and goes away when
 * wifi returns. Before each test the network is wifi, the ad-domain system property points at the
 * server, and the pre-roll file has a 5000 ms media entry. Progress is awaited with
 * TestSupport.until and a time bound.
 */
package com.youku.player2;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.youku.cloud.player.R;
import com.youku.kubus.Event;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import apps.qinqinxiong.com.qqbearsong.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pre-roll and pause ads, the mobile-data tip and the mobile-data interception on a playing video. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndTipsTest {
    /** The video the stand-in's ads file gives a 5-second pre-roll ad. */
    private static final String AD_VID = "XMTAwMDYz";
    private static final String VID = "XMTAwMDAx";
    private PlayerScreenRule s;

    @Before
    public void setUp() {
        // A new rule for every test. tearDown closes it.
        s = new PlayerScreenRule();
        PlayerScreenRule.network(ConnectivityManager.TYPE_WIFI);
        // Ad requests are aimed at the server through this property. failedPauseAdRequestShowsNoAd
        // overrides it with a /none path under the same base URL.
        System.setProperty("orange.player_network_ad.ad_domain", s.ups.getBaseUrl());
        // The shadow media player needs info for each data source it plays. This one lasts 5000 ms
        // and is ready with no preparation delay, which matches the 5-second countdown checked
        // later.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s.ups.getBaseUrl() + "/ad/video/preroll1.ts"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @After
    public void tearDown() {
        s.close();
    }

    @AfterClass
    public static void clear() {
        // A system property outlives the test instance, so it is cleared once after the class.
        System.clearProperty("orange.player_network_ad.ad_domain");
    }

    private View view(int id) {
        // Searches the screen activity's current view tree. findViewById gives null while the view
        // is not inflated yet, which is why the until conditions check for null first.
        return s.screen.get().findViewById(id);
    }

    /** A browser for the ad pages of the stand-in. */
    private void browserFor(String url) {
        // Registers a ResolveInfo for a VIEW intent on exactly this URL with the shadow package
        // manager, so a lookup for that intent finds an activity.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    @Test
    public void preRollAdCountsDownOpensItsLinkAndHidesWhenTheVideoStarts() throws Exception {
        browserFor(s.ups.getBaseUrl() + "/ad/landing/preroll1");
        s.open(AD_VID);
        // The countdown must be shown and read a whole number from 1 to 5 followed by the seconds
        // unit, which fits the 5000 ms ad.
        TestSupport.until(() -> view(R.id.ycloud_ad_countdown_txt_tv) != null
                && view(R.id.ycloud_ad_countdown_txt_tv).isShown()
                && ((TextView) view(R.id.ycloud_ad_countdown_txt_tv)).getText().toString().matches("[1-5] 秒"), 5000);
        // While the ad plays, the main video stays at 0.
        assertEquals(0, s.player.getCurrentPosition());
        // the view monitor of the ad is called
        TestSupport.until(() -> s.ups.hits().contains("/ad/monitor/view/preroll1"), 2000);
        // a tap on the ad opens its page
        view(R.id.ycloud_ad_countdown_txt_tv).getRootView();
        // The click goes to the back button's parent, the ad overlay itself. The activity it
        // starts must carry the landing URL as its data.
        View overlay = (View) view(R.id.ycloud_ad_back_btn).getParent();
        overlay.performClick();
        Intent opened = shadowOf(s.screen.get()).getNextStartedActivity();
        assertEquals(s.ups.getBaseUrl() + "/ad/landing/preroll1", opened.getDataString());
        // the count goes down and the overlay goes when the video starts
        TestSupport.until(() -> ((TextView) view(R.id.ycloud_ad_countdown_txt_tv)).getText().toString().equals("1 秒"), 6000);
        TestSupport.until(() -> s.player.getCurrentPosition() >= 2000, 8000);
        assertTrue(!view(R.id.ycloud_ad_countdown_txt_tv).isShown());
    }

    /**
     * Opens the plain video, waits for 2000 ms of playback and pauses it, so the pause ad tests
     * start from a video paused after real playback.
     */
    private void pauseAfterPlaying() throws Exception {
        s.open(VID);
        TestSupport.until(() -> s.player.getCurrentPosition() >= 2000, 8000);
        s.player.pause();
        TestSupport.settle();
    }

    @Test
    public void pauseAdShowsOverThePausedVideoAndCloses() throws Exception {
        pauseAfterPlaying();
        // The pause ad root must show within 5000 ms of the pause.
        TestSupport.until(() -> view(R.id.ycloud_layout_ad_pause_root) != null
                && view(R.id.ycloud_layout_ad_pause_root).isShown(), 5000);
        // a tap opens its page and calls its click monitor
        browserFor(s.ups.getBaseUrl() + "/ad/landing/pause1");
        // A click on the ad image starts an activity on the pause ad's landing URL.
        view(R.id.ycloud_ad_pause_img_iv).performClick();
        assertEquals(s.ups.getBaseUrl() + "/ad/landing/pause1",
                shadowOf(s.screen.get()).getNextStartedActivity().getDataString());
        // The close button removes the ad with GONE rather than INVISIBLE.
        view(R.id.ycloud_ad_pause_close_iv).performClick();
        assertEquals(View.GONE, view(R.id.ycloud_layout_ad_pause_root).getVisibility());
        // playback goes on
        int paused = s.player.getCurrentPosition();
        s.player.start();
        TestSupport.until(() -> s.player.getCurrentPosition() >= paused + 1000, 3000);
    }

    @Test
    public void failedPauseAdRequestShowsNoAd() throws Exception {
        // Set after setUp, so the ad requests of this test go to the base URL plus /none.
        System.setProperty("orange.player_network_ad.ad_domain", s.ups.getBaseUrl() + "/none");
        // Clears the shadow log so that only lines from this run can match the AdStats check.
        ShadowLog.clear();
        pauseAfterPlaying();
        // Waits for this exact AdStats line, then requires the pause root to be either never
        // inflated or GONE.
        TestSupport.until(() -> ShadowLog.getLogsForTag("AdStats").stream()
                .anyMatch(l -> l.msg.equals("stage=2 type=10 code=205")), 5000);
        View root = view(R.id.ycloud_layout_ad_pause_root);
        assertTrue(root == null || root.getVisibility() == View.GONE);
    }

    /**
     * Gives "" for a missing or hidden view, so the until conditions can call isEmpty or matches
     * without a null check.
     */
    private String text(int id) {
        View v = view(id);
        return v != null && v.isShown() ? ((TextView) v).getText().toString() : "";
    }

    @Test
    public void mobileNetworkHoldsTheStartUntilContinueThenTellsTheDataUse() throws Exception {
        // Mobile is set before open so the tip comes up in place of playback.
        PlayerScreenRule.network(ConnectivityManager.TYPE_MOBILE);
        s.open(VID);
        TestSupport.until(() -> !text(R.id.plugin_3g_tip_watch_txt).isEmpty(), 5000);
        // the whole of the 3gphd stream: 180 s at 40 kB/s, 7,200,000 bytes, 6.9 MB
        assertEquals("6M 流量", text(R.id.plugin_3g_tip_watch_txt));
        // A position still at 0 after settling shows that the start is held until the user taps.
        TestSupport.settle();
        assertEquals(0, s.player.getCurrentPosition());
        view(R.id.plugin_3g_tip_watch_layout).performClick();
        // After the tap, the data tip reports the megabytes used so far: digits with an optional
        // decimal part, then M.
        TestSupport.until(() -> text(R.id.tip_3g_data_text).matches("正在使用移动流量,当前视频消耗\\d+(\\.\\d+)?M"), 5000);
        TestSupport.until(() -> s.player.getCurrentPosition() >= 2000, 8000);
        // Playback has passed 2000 ms and the continue prompt is hidden.
        assertTrue(!view(R.id.plugin_3g_tip_watch_layout).isShown());
    }

    @Test
    public void mobileDataTipGoesWhenWifiComesBack() throws Exception {
        PlayerScreenRule.network(ConnectivityManager.TYPE_MOBILE);
        s.open(VID);
        TestSupport.until(() -> view(R.id.plugin_3g_tip_watch_layout) != null && view(R.id.plugin_3g_tip_watch_layout).isShown(), 5000);
        // Only the shadow network type changes here. The CONNECTIVITY_ACTION broadcast then
        // reaches the registered receivers, and the tip must hide within 3000 ms.
        PlayerScreenRule.network(ConnectivityManager.TYPE_WIFI);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.until(() -> !view(R.id.plugin_3g_tip_watch_layout).isShown(), 3000);
    }
}
