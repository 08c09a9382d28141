/*
 * Taps a recommended video's download button and follows the video through the download manager to
 * the database and the mine tab's video list, then deletes it there. Both servers start once per
 * class, the EventBus subscription records the posted event types, and each test gets a fresh
 * MainActivity. The download posts E_VIDEO_DOWN and disables the button; deleting posts
 * E_VIDEO_DELETE and removes the file, the manager's entry and the database row.
 */
package apps.qinqinxiong.com.qqbearsong;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmetec.apps.qqbearsong.R;
import com.youku.cloud.download.DownLoadManager;
import com.youku.download.DownInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import apps.qinqinxiong.com.qqbearsong.model.EventMessage;
import apps.qinqinxiong.com.qqbearsong.model.EventType;
import apps.qinqinxiong.com.qqbearsong.model.MediaModel;
import apps.qinqinxiong.com.qqbearsong.database.MediaModelDao;

import static apps.qinqinxiong.com.qqbearsong.TestSupport.idleUntil;
import static apps.qinqinxiong.com.qqbearsong.TestSupport.listOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A video row's download button, "my videos" and its delete button. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private final List<EventType> events = new ArrayList<>();

    @BeforeClass
    public static void startServers() {
        TestSupport.startServer();
        // startUps sets the UPS and config domain properties on every call, even when the server
        // already runs.
        TestSupport.startUps();
    }

    @Before
    public void start() {
        // Calling it again before each test restores those properties if another class cleared
        // them; VideoScreenTest clears the UPS domain after its tests.
        TestSupport.startUps();
        controller = TestSupport.startMain();
        activity = controller.get();
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        events.add(message.getType());
    }

    @Test
    public void downloadButtonSavesTheVideoWhichMyVideosListsAndDeletes() throws Exception {
        String vid = "XMTAwMDAy";
        ListView reco = activity.findViewById(R.id.reco_video_list_view);
        // At least two rows are needed, because the test uses the second one.
        idleUntil(() -> TestSupport.countRows(activity) > 1, 5000);
        // The adapter counts the header rows, so the second video sits at the header count plus 1.
        View row = reco.getAdapter().getView(reco.getHeaderViewsCount() + 1, null, reco);
        assertEquals("2. 第2集 迷路了", ((TextView) row.findViewById(R.id.v_name)).getText().toString());
        row.findViewById(R.id.v_down).performClick();
        // The button is disabled right after the tap, which keeps the same video from being queued
        // twice.
        assertFalse(row.findViewById(R.id.v_down).isEnabled());
        assertEquals(List.of(EventType.E_VIDEO_DOWN), events);

        DownLoadManager manager = DownLoadManager.getInstance();
        // Waits up to 30 s of real time for the manager to report the download finished.
        idleUntil(() -> manager.getDownInfoByVid(vid) != null && manager.getDownInfoByVid(vid).isDone(), 10000);
        DownInfo info = manager.getDownInfoByVid(vid);
        assertTrue(new File(info.getM3u8Path()).exists());
        // The database row for this vid is marked downloaded.
        assertTrue(row(vid).bDown);
        ListView mine = listOf(activity, R.id.mine_pager, 0, R.id.list_video_mine);
        assertEquals(List.of(" 收藏", " 下载", "1. 第2集 迷路了"), texts(mine));

        // Position 2 is the first row after the two section headers: the downloaded video.
        View mineRow = mine.getAdapter().getView(2, null, mine);
        mineRow.findViewById(R.id.v_down).performClick();
        // The list drops the video as soon as the click returns, with no looper idle.
        assertEquals(List.of(" 收藏", " 下载"), texts(mine));
        assertEquals(List.of(EventType.E_VIDEO_DOWN, EventType.E_VIDEO_DELETE), events);
        assertNull(manager.getDownInfoByVid(vid));
        assertFalse(new File(info.getFileAbsPath()).exists());
        assertNull(row(vid));
    }

    private static MediaModel row(String vid) {
        // The database row is found by its url column holding the vid; unique gives null once the
        // row is deleted.
        return App.getDatabase().queryBuilder(MediaModel.class).where(MediaModelDao.Properties.url.eq(vid)).unique();
    }

    private static List<String> texts(ListView list) {
        // Each row gives its section header text if it has one, otherwise its video name.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView header = row.findViewById(R.id.tv_section_header);
            out.add((header != null ? header : (TextView) row.findViewById(R.id.v_name)).getText().toString());
        }
        return out;
    }
}
