/*
 * Drives MainActivity against the content server from TestSupport to check four things: the heart
 * on an audio album or video collection detail screen records a favourite, the mine tab's audio
 * and video lists show that favourite and open it again, a download reloads the audio list, and
 * clearing the cache asks first. Each test gets a fresh activity from start and tears it down in
 * stop. While a test runs, the instance is subscribed to EventBus, so events holds the type of
 * every EventMessage posted, in order. Private helpers wait for a detail fragment in main_layout,
 * write small files, compare a button's drawable resource and read one label per list row.
 */
package apps.qinqinxiong.com.qqbearsong;

import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solmetec.apps.qqbearsong.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import apps.qinqinxiong.com.qqbearsong.config.AppConfig;
import apps.qinqinxiong.com.qqbearsong.model.CollectionManager;
import apps.qinqinxiong.com.qqbearsong.model.EventMessage;
import apps.qinqinxiong.com.qqbearsong.model.EventType;
import apps.qinqinxiong.com.qqbearsong.model.MediaManager;
import apps.qinqinxiong.com.qqbearsong.model.MediaModel;
import apps.qinqinxiong.com.qqbearsong.ui.base.audio.AudioListDetailFragment;
import apps.qinqinxiong.com.qqbearsong.ui.base.video.VideoListFragment;
import apps.qinqinxiong.com.qqbearsong.utils.cache.DataCache;

import static apps.qinqinxiong.com.qqbearsong.TestSupport.idleUntil;
import static apps.qinqinxiong.com.qqbearsong.TestSupport.listOf;
import static apps.qinqinxiong.com.qqbearsong.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites from the detail screens, the mine tab's lists and its settings page. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Kept so stop can take the same activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * JUnit builds a new instance for each test method, so this list starts empty in every test.
     */
    private final List<EventType> events = new ArrayList<>();

    /**
     * TestSupport.startServer starts the server only on its first call, so all test classes share
     * one server.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @Before
    public void start() {
        controller = TestSupport.startMain();
        activity = controller.get();
        // Registration comes after the activity has started, so events posted while it starts are
        // not recorded.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        // Unregistering first keeps later tests' posts on the shared default bus from reaching
        // this old instance.
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posts, so a click's event
     * is in the list once the click returns.
     */
    @Subscribe
    public void onEvent(EventMessage message) {
        events.add(message.getType());
    }

    /**
     * Album row 0 of the audio pager's first page opens a detail screen whose album the tests
     * expect under collection id 5001; its heart flips the icon, records the favourite and posts
     * exactly one event.
     */
    @Test
    public void heartFavoursAnAlbumWhichMyAudioListsAndOpens() throws Exception {
        ListView albums = listOf(activity, R.id.audio_pager, 0, R.id.ac_list_view);
        // idleUntil triples the timeout, so this waits up to 15 s of real time for the ten album
        // rows.
        idleUntil(() -> rows(albums) == 10, 5000);
        shadowOf(albums).performItemClick(0);
        Fragment detail = detail(AudioListDetailFragment.class);
        ImageButton heart = detail.getView().findViewById(R.id.btn_sec_favor);
        assertIcon(R.mipmap.favor_normal, heart);
        heart.performClick();
        assertIcon(R.mipmap.favor_selected, heart);
        assertTrue(CollectionManager.getInstance().isCollected(5001));
        assertEquals(List.of(EventType.E_COLLECT_FAVOR), events);
        // Position 1 of the mine pager holds the audio list and position 0 holds the video list.
        ListView mine = listOf(activity, R.id.mine_pager, 1, R.id.list_audio_mine);
        // texts takes the header text from header rows and the name from album rows, so the
        // favourite shows as "1. 经典儿歌" between the two headers.
        assertEquals(List.of(" 收藏", "1. 经典儿歌", " 下载"), texts(mine, R.id.tv_section_header, R.id.ac_name));
        assertEquals(List.of(" 收藏", " 下载"), texts(listOf(activity, R.id.mine_pager, 0, R.id.list_video_mine),
                R.id.tv_section_header, R.id.vc_name));
        activity.onBackPressed();
        // Back pops the detail fragment; waiting for an empty back stack makes sure the mine list
        // is on top again before it is tapped.
        idleUntil(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0, 5000);

        // tapped in my audio, the favourite opens its album, whose heart removes it
        shadowOf(mine).performItemClick(1);
        Fragment again = detail(AudioListDetailFragment.class);
        // Row 1 is the first row after the first header, so the tap opens the favoured album
        // itself, and the title proves that.
        assertEquals("经典儿歌", ((TextView) again.getView().findViewById(R.id.tv_title_sec)).getText());
        ImageButton heart2 = again.getView().findViewById(R.id.btn_sec_favor);
        assertIcon(R.mipmap.favor_selected, heart2);
        heart2.performClick();
        assertIcon(R.mipmap.favor_normal, heart2);
        assertFalse(CollectionManager.getInstance().isCollected(5001));
        // The same ListView object is read again with no reload step, so removing the favourite
        // must update the mine list's adapter directly.
        assertEquals(List.of(" 收藏", " 下载"), texts(mine, R.id.tv_section_header, R.id.ac_name));
    }

    /**
     * The second tab of the video fragment shows collections; row 1 is favoured here, and the test
     * then checks that the mine tab's video page lists it and reopens it.
     */
    @Test
    public void heartFavoursACollectionWhichMyVideosListsAndOpens() throws Exception {
        TabLayout tabs = activity.findViewById(R.id.tl_video_fragment);
        tabs.getTabAt(1).select();
        // Selecting tab 1 first lets the pager create the page at position 1, which listOf waits
        // for.
        ListView collections = listOf(activity, R.id.video_pager, 1, R.id.vc_list_view);
        idleUntil(() -> rows(collections) == 10, 5000);
        shadowOf(collections).performItemClick(1);
        ImageButton heart = detail(VideoListFragment.class).getView().findViewById(R.id.btn_sec_favor);
        heart.performClick();
        assertIcon(R.mipmap.favor_selected, heart);
        assertEquals(List.of(EventType.E_COLLECT_FAVOR), events);
        ListView mine = listOf(activity, R.id.mine_pager, 0, R.id.list_video_mine);
        assertEquals(List.of(" 收藏", "1. 森林里的好朋友", " 下载"), texts(mine, R.id.tv_section_header, R.id.vc_name));
        // Only the two headers remain in the audio list, so favouring a video leaves the audio
        // favourites alone.
        assertEquals(2, rows(listOf(activity, R.id.mine_pager, 1, R.id.list_audio_mine)));
        activity.onBackPressed();
        idleUntil(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0, 5000);

        shadowOf(mine).performItemClick(1);
        Fragment again = detail(VideoListFragment.class);
        assertEquals("森林里的好朋友", ((TextView) again.getView().findViewById(R.id.tv_title_sec)).getText());
        // Reopened from the mine list, the detail screen already shows the selected heart without
        // a click.
        assertIcon(R.mipmap.favor_selected, again.getView().findViewById(R.id.btn_sec_favor));
    }

    /**
     * Two rows, the headers, make up the audio page before anything is downloaded.
     */
    @Test
    public void mineTabHasThreePagesAndMyAudioReloadsOnADownload() throws Exception {
        activity.findViewById(R.id.rl_tab_me).performClick();
        TabLayout tabs = activity.findViewById(R.id.tl_mine_fragment);
        assertEquals(3, tabs.getTabCount());
        assertEquals("动画片", tabs.getTabAt(0).getText());
        assertEquals("音乐", tabs.getTabAt(1).getText());
        assertEquals("设置", tabs.getTabAt(2).getText());
        ListView mine = listOf(activity, R.id.mine_pager, 1, R.id.list_audio_mine);
        assertEquals(2, rows(mine));

        // Only the fields set here go into download: id, name, album, the collection id 5001 and
        // type 1.
        MediaModel song = new MediaModel();
        song.nRid = 60001;
        song.strName = "小星星";
        song.strAlbum = "经典儿歌";
        song.nCid = 5001;
        song.nType = 1;
        MediaManager.getInstance().download(song); // recorded, then E_AUDIO_DOWN
        // Nothing idles the looper between download and this read, so the list is already reloaded
        // when download returns; a downloaded row uses audio_name, so texts is given that id as
        // well.
        assertEquals(List.of(" 收藏", " 下载", "1. 小星星"), texts(mine, R.id.tv_section_header, R.id.audio_name));
    }

    /**
     * A cache entry and a cached audio file must survive until the dialog is confirmed; afterwards
     * both are gone while the downloaded file stays.
     */
    @Test
    public void clearCacheAsksThenEmptiesTheCachesAndKeepsDownloads() throws Exception {
        activity.findViewById(R.id.rl_tab_me).performClick();
        ((TabLayout) activity.findViewById(R.id.tl_mine_fragment)).getTabAt(2).select();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the settings page at position 2.
        String tag = "android:switcher:" + R.id.mine_pager + ":2";
        FragmentManager fm = activity.getSupportFragmentManager();
        idleUntil(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null, 5000);

        // One response is cached under the HTTP_DADA group and key "some url", so the test can see
        // it go.
        DataCache.getInstance().put("HTTP_DADA", 86400, 1, "some url", "{}".getBytes("UTF-8"));
        File cached = file(AppConfig.audioCacheDir, "1.aac");
        // The file in the download directory is the control: clearing must leave it in place.
        File downloaded = file(AppConfig.audioDownloadDir, "60001.aac");

        fm.findFragmentByTag(tag).getView().findViewById(R.id.btn_clean_setting).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要清空缓存的音视频资源？", shadowOf(dialog).getMessage().toString());
        // The entry is still there while the dialog is showing, so nothing is cleared before the
        // user confirms.
        assertNotNull(DataCache.getInstance().get("HTTP_DADA", "some url"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirmation's work is run by idling the looper until the dialog has closed.
        idleUntil(() -> !dialog.isShowing(), 5000);
        assertEquals("已清空缓存！", ShadowToast.getTextOfLatestToast());
        assertNull(DataCache.getInstance().get("HTTP_DADA", "some url"));
        assertFalse(cached.exists());
        assertTrue(downloaded.exists());
    }

    /**
     * Waits up to 15 s for a fragment of the given type in main_layout and returns it cast. The
     * detail screens replace the main layout's content, so checking the type tells a new screen
     * apart from whatever was there before.
     */
    private <T extends Fragment> T detail(Class<T> type) throws InterruptedException {
        FragmentManager fm = activity.getSupportFragmentManager();
        idleUntil(() -> type.isInstance(fm.findFragmentById(R.id.main_layout)), 5000);
        return type.cast(fm.findFragmentById(R.id.main_layout));
    }

    /**
     * mkdirs makes the directory if it is missing, and Files.write replaces any earlier content,
     * so a rerun starts from the same three bytes.
     */
    private static File file(String dir, String name) throws Exception {
        new File(dir).mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }

    private static void assertIcon(int mipmap, ImageButton button) {
        // getCreatedFromResId gives the resource the shown drawable was loaded from, so this
        // checks the icon's resource, not its pixels.
        assertEquals(mipmap, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    /** The first of the given text views that each row has. */
    private static List<String> texts(ListView list, int... ids) {
        // Each row is inflated anew with no view to reuse, and it adds the text of the first id it
        // has; a row that has none of the ids adds nothing. With ids (header, ac_name), a header
        // row gives " 收藏" and an album row gives "1. 经典儿歌".
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            for (int id : ids) {
                TextView text = row.findViewById(id);
                if (text != null) {
                    out.add(text.getText().toString());
                    break;
                }
            }
        }
        return out;
    }
}
