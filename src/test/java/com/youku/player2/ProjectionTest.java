/*
 * Tests projection of the playing video to DLNA devices named in the "dlna.devices" system
 * property. Each test sets the property, opens the player screen through PlayerScreenRule, waits
 * for two seconds of local playback, posts the event that shows the device picker, and clicks a
 * row. Assertions read the commands a device's Client recorded in received, as strings like "play
 * <url> <position>" and "seek <ms>". Wi-Fi is the active network and dialogs are reset before each
 * test; tearDown closes the screen and clears the property.
 */
package com.youku.player2;

import android.app.AlertDialog;
import android.media.MediaCodecInfo;
import android.net.ConnectivityManager;

import com.youku.kubus.Event;
import com.youku.multiscreen.Client;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apps.qinqinxiong.com.qqbearsong.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Projection of the playing video to a TV of the DLNA stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProjectionTest {
    private static final String VID = "XMTAwMDAx";
    private static final String HD2_VID = "XMTAwMDIx"; // offered in 超清 too, and as mp4
    private PlayerScreenRule s;

    @Before
    public void setUp() throws Exception {
        s = new PlayerScreenRule();
        // Set before open, so the screen starts with a connected Wi-Fi network.
        PlayerScreenRule.network(ConnectivityManager.TYPE_WIFI);
        // Without the reset, getLatestDialog could return a dialog left over from an earlier test.
        ShadowAlertDialog.reset();
    }

    @After
    public void tearDown() {
        s.close();
        // Clearing the property keeps one test's device list from reaching the next test.
        System.clearProperty("dlna.devices");
    }

    private AlertDialog openPicker(String vid) throws Exception {
        s.open(vid);
        // Projection is only asked for once local playback has reached at least 2000 ms; the 8000
        // is the limit given to TestSupport.until.
        TestSupport.until(() -> s.player.getCurrentPosition() >= 2000, 8000);
        // Posting this event on the player's bus asks for the picker; settle lets the dialog
        // appear before the latest dialog is read.
        s.context.getEventBus().post(new Event("kubus://dlna/notification/request_dlna_show_small"));
        TestSupport.settle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void chosenTvPlaysTheStreamAndFollowsASeek() throws Exception {
        System.setProperty("dlna.devices", "Living room TV");
        AlertDialog picker = openPicker(VID);
        // One device name in the property gives exactly one picker row.
        assertEquals(1, picker.getListView().getCount());
        shadowOf(picker).clickOnItem(0);
        Client tv = DlnaApiBu.api().devs().devs().get(0);
        TestSupport.until(() -> !tv.received.isEmpty(), 5000);
        // The first command must be "play", the UpsServer base URL with "/cdn/", the video id and
        // one word ending in ".m3u8", then a numeric position; the failure message is the command
        // itself.
        assertTrue(tv.received.get(0), tv.received.get(0).matches("play " + s.ups.getBaseUrl() + "/cdn/" + VID + "/\\w+\\.m3u8 \\d+"));
        // the local player steps aside: it does not play on
        TestSupport.settle();
        // The position is read, the main looper clock runs two seconds, and an unchanged position
        // shows the local player no longer advances.
        int position = s.player.getCurrentPosition();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(position, s.player.getCurrentPosition());
        // Seek payload: progress 60000 ms, not from a gesture; the TV must then receive exactly
        // "seek 60000".
        Map<String, Object> seek = new HashMap<>();
        seek.put("progress", 60000);
        seek.put("is_gesture", false);
        s.context.getEventBus().post(new Event("kubus://player/notification/on_seek_stop", seek));
        TestSupport.until(() -> tv.received.contains("seek 60000"), 3000);

    }

    @Test
    public void aQualityAskedForIsProjected() throws Exception {
        System.setProperty("dlna.devices", "Living room TV");
        AlertDialog picker = openPicker(HD2_VID);
        PlayerScreenRule.avcDecoder(MediaCodecInfo.CodecProfileLevel.AVCLevel31); // 超清 is offered
        Client tv = DlnaApiBu.api().devs().devs().get(0);
        // The count before the click makes indexes relative: received[told] is the play after the
        // click, and received[told + 1] is the play sent after the quality change.
        int told = tv.received.size();
        shadowOf(picker).clickOnItem(0);
        TestSupport.until(() -> tv.received.size() > told, 5000);
        // The event argument 0 selects the quality; the resent address must name the mp4hd2
        // playlist.
        s.context.getEventBus().post(new Event("kubus://dlna/notification/on_change_dlna_quality", 0));
        TestSupport.until(() -> tv.received.size() > told + 1, 5000);
        assertTrue(tv.received.toString(), tv.received.get(told + 1).matches("play .*/cdn/" + HD2_VID + "/mp4hd2\\.m3u8 \\d+"));
    }

    @Test
    public void anMp4OnlyTvGetsTheMp4Address() throws Exception {
        // Two devices, the second suffixed ":mp4"; it is index 1 both in the device list and in
        // the picker.
        System.setProperty("dlna.devices", "Living room TV,Bedroom TV:mp4");
        AlertDialog picker = openPicker(HD2_VID);
        Client tv = DlnaApiBu.api().devs().devs().get(1);
        int told = tv.received.size();
        shadowOf(picker).clickOnItem(1);
        TestSupport.until(() -> tv.received.size() > told, 5000);
        // An mp4-only device gets a segment path ending in "/0.mp4" instead of an m3u8 playlist.
        assertTrue(tv.received.toString(), tv.received.get(told).matches("play .*/cdn/" + HD2_VID + "/\\w+/0\\.mp4 \\d+"));
    }

    @Test
    public void noDeviceFoundProjectsNothing() throws Exception {
        System.setProperty("dlna.devices", "");
        AlertDialog picker = openPicker(VID);
        // A picker with no devices may have no list view at all, which counts here as zero rows.
        assertEquals(0, picker.getListView() == null ? 0 : picker.getListView().getCount());
        List<Client> devs = DlnaApiBu.api().devs().devs();
        assertTrue(devs.isEmpty());
        // With nothing to project to, local playback keeps its position of 2000 ms or more.
        assertTrue(s.player.getCurrentPosition() >= 2000);
    }

    @Test
    public void aStreamWithNoUrlForTheDeviceIsNotProjected() throws Exception {
        System.setProperty("dlna.devices", "Living room TV");
        AlertDialog picker = openPicker("XMTAwMDAz"); // its streams have no m3u8 address
        Client tv = DlnaApiBu.api().devs().devs().get(0);
        int told = tv.received.size();
        shadowOf(picker).clickOnItem(0);
        // The test waits for the error "invalid proj url" under the tag "DlnaOpreater", then
        // checks that no command reached the TV.
        TestSupport.until(() -> ShadowLog.getLogsForTag("DlnaOpreater").stream()
                .anyMatch(log -> log.type == android.util.Log.ERROR && "invalid proj url".equals(log.msg)), 5000);
        assertEquals(tv.received.toString(), told, tv.received.size());
    }
}
