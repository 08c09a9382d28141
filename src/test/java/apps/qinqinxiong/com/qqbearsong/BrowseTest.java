/*
 * Drives MainActivity under Robolectric against a local content server and checks the video and
 * audio tabs: their category titles, how each category list pages in more rows on scrolling, how a
 * row or cover opens a detail fragment on the main layout, and how back returns. The server is
 * started once and shared by every test. start() clears its request counts and the image caches
 * and builds a fresh activity, and stop() takes that activity through its lifecycle to destroy.
 * Each wait passes a condition and a limit to idleUntil, so results are checked through row counts
 * and the server's request counts rather than fixed delays.
 */
package apps.qinqinxiong.com.qqbearsong;

import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solmetec.apps.qqbearsong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apps.qinqinxiong.com.qqbearsong.config.URL_TYPE;
import apps.qinqinxiong.com.qqbearsong.config.UrlFactory;
import apps.qinqinxiong.com.qqbearsong.ui.base.audio.AudioListDetailFragment;
import apps.qinqinxiong.com.qqbearsong.ui.base.video.VideoListFragment;
import apps.qinqinxiong.com.qqbearsong.utils.cache.DataCache;
import standin.server.ContentServer;

import static apps.qinqinxiong.com.qqbearsong.TestSupport.idleUntil;
import static apps.qinqinxiong.com.qqbearsong.TestSupport.listOf;
import static apps.qinqinxiong.com.qqbearsong.TestSupport.rows;
import static apps.qinqinxiong.com.qqbearsong.TestSupport.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list screens from the program's start, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Shared by all tests in the class; only its request counts are reset between tests.
     */
    private static ContentServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.startServer();
    }

    @Before
    public void start() {
        server.resetRequestCounts();
        ImageLoader.getInstance().clearMemoryCache(); // images an earlier test loaded
        // Clearing the disk cache as well makes the album cover test see a fresh image request
        // instead of a cached file.
        ImageLoader.getInstance().clearDiskCache();
        // Each test gets its own activity, so tab selection and back stack never carry over.
        controller = TestSupport.startMain();
        activity = controller.get();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    @Test
    public void videoTabShowsSevenCategoriesAndPagesCollections() throws Exception {
        TabLayout tabs = activity.findViewById(R.id.tl_video_fragment);
        // Seven categories; only the first and last titles are checked.
        assertEquals(7, tabs.getTabCount());
        assertEquals("热门", tabs.getTabAt(0).getText());
        assertEquals("绘本", tabs.getTabAt(6).getText());
        // 热门: recommended videos and three collection covers
        idleUntil(() -> TestSupport.countRows(activity) == 10, 5000);
        ImageButton cover = activity.findViewById(R.id.btn_rec_vc_rb);
        // The collection cover button must end up showing a loaded image, not its placeholder.
        idleUntil(() -> TestSupport.showsCover(cover.getDrawable()), 5000);

        tabs.getTabAt(1).select(); // 动画片, 12 collections
        // Takes the list inside page 1 of the video pager, the page the second tab selects.
        ListView list = listOf(activity, R.id.video_pager, 1, R.id.vc_list_view);
        // The first page holds 10 of the 12 collections.
        idleUntil(() -> rows(list) == 10, 5000);
        assertEquals("1. 小熊乖乖历险记", text(list, 0, R.id.vc_name));
        assertEquals("共13集", text(list, 0, R.id.vc_cnt));
        scrollToEnd(list);
        // Scrolling to the end fetches the next page, which holds the remaining 2: 10 + 2 = 12.
        idleUntil(() -> rows(list) == 12, 5000);
        scrollToEnd(list); // the end: the server said there is no more
        // An always-true condition with a short limit gives a possible third request a chance to
        // go out before the counts are read.
        idleUntil(() -> true, 200);
        assertEquals(12, rows(list));
        // Two requests, one per page; the third scroll sent none.
        assertEquals(2, server.requestCount("/api/e_v_collect?id=2004&"));
    }

    @Test
    public void collectionOpensItsEpisodesAndBackReturns() throws Exception {
        TabLayout tabs = activity.findViewById(R.id.tl_video_fragment);
        tabs.getTabAt(1).select();
        ListView list = listOf(activity, R.id.video_pager, 1, R.id.vc_list_view);
        idleUntil(() -> rows(list) == 10, 5000);
        // Clicking the first collection puts its episode list fragment on main_layout with one
        // back stack entry.
        shadowOf(list).performItemClick(0);
        FragmentManager fm = activity.getSupportFragmentManager();
        idleUntil(() -> fm.findFragmentById(R.id.main_layout) instanceof VideoListFragment, 5000);
        assertEquals(1, fm.getBackStackEntryCount());
        Fragment detail = fm.findFragmentById(R.id.main_layout);
        assertEquals("小熊乖乖历险记", ((TextView) detail.getView().findViewById(R.id.tv_title_sec)).getText());
        ListView episodes = detail.getView().findViewById(R.id.video_detail_list_view);
        // The count and description sit in a header inside the episode ListView, so they are found
        // through the list.
        assertEquals("共13集", ((TextView) episodes.findViewById(R.id.tv_vl_header_cnt)).getText());
        assertEquals("小熊和朋友们在森林里的快乐冒险",
                ((TextView) episodes.findViewById(R.id.tv_vl_header_desc)).getText());
        idleUntil(() -> rows(episodes) == 10, 5000);
        scrollToEnd(episodes);
        // 13 episodes arrive as 10 and then 3.
        idleUntil(() -> rows(episodes) == 13, 5000);

        activity.onBackPressed();
        idleUntil(() -> fm.getBackStackEntryCount() == 0, 5000);
        // Popping the only entry leaves main_layout empty, and the category list keeps its 10 rows
        // without reloading.
        assertNull(fm.findFragmentById(R.id.main_layout));
        assertEquals(10, rows(list));

        // the same from the first cover of 热门
        tabs.getTabAt(0).select();
        idleUntil(() -> TestSupport.countRows(activity) == 10, 5000);
        // The left cover on the first tab opens the same collection as row 0 of the second tab.
        activity.findViewById(R.id.btn_rec_vc_l).performClick();
        idleUntil(() -> fm.findFragmentById(R.id.main_layout) instanceof VideoListFragment, 5000);
        Fragment fromCover = fm.findFragmentById(R.id.main_layout);
        assertEquals("小熊乖乖历险记",
                ((TextView) fromCover.getView().findViewById(R.id.tv_title_sec)).getText());
        // The title bar's back button pops the back stack just as the system back does.
        fromCover.getView().findViewById(R.id.btn_sec_back).performClick();
        idleUntil(() -> fm.getBackStackEntryCount() == 0, 5000);
    }

    @Test
    public void audioTabShowsFiveCategoriesAndPagesAlbumsWithCovers() throws Exception {
        TabLayout tabs = activity.findViewById(R.id.tl_audio_fragment);
        // Five audio categories, first and last titles checked.
        assertEquals(5, tabs.getTabCount());
        assertEquals("儿歌", tabs.getTabAt(0).getText());
        assertEquals("纯音乐", tabs.getTabAt(4).getText());
        ListView list = listOf(activity, R.id.audio_pager, 0, R.id.ac_list_view);
        idleUntil(() -> rows(list) == 10, 5000);
        assertEquals("1. 经典儿歌", text(list, 0, R.id.ac_name));
        assertEquals("共23首", text(list, 0, R.id.ac_cnt));
        // the cover comes from the stand-in's image for album 5001 through Universal Image Loader
        ImageView cover = list.getChildAt(0).findViewById(R.id.iac_cover);
        idleUntil(() -> TestSupport.showsCover(cover.getDrawable()), 5000);
        // Because start() cleared both image caches, the cover has to be fetched from the server
        // at least once.
        assertTrue(server.requestCount("/audio_pic/5001.jpg") > 0);

        scrollToEnd(list);
        // The second page holds one album: 10 + 1 = 11.
        idleUntil(() -> rows(list) == 11, 5000);
        scrollToEnd(list);
        idleUntil(() -> true, 200);
        // Two list requests; the final scroll past the end sent none.
        assertEquals(2, server.requestCount("/api/e_a_collect?id=1001&"));
    }

    @Test
    public void albumOpensItsSongsPaged() throws Exception {
        ListView albums = listOf(activity, R.id.audio_pager, 0, R.id.ac_list_view);
        idleUntil(() -> rows(albums) == 10, 5000);
        shadowOf(albums).performItemClick(0);
        FragmentManager fm = activity.getSupportFragmentManager();
        idleUntil(() -> fm.findFragmentById(R.id.main_layout) instanceof AudioListDetailFragment, 5000);
        assertEquals(1, fm.getBackStackEntryCount());
        Fragment detail = fm.findFragmentById(R.id.main_layout);
        assertEquals("经典儿歌", ((TextView) detail.getView().findViewById(R.id.tv_title_sec)).getText());
        ListView songs = detail.getView().findViewById(R.id.audio_detail_list_view);
        assertEquals("共23首", ((TextView) songs.findViewById(R.id.tv_al_header_cnt)).getText());
        // the header's backdrop is the cover, blurred on a copy scaled to 1/24 of the view
        ImageView backdrop = songs.findViewById(R.id.img_al_header_back);
        // The backdrop counts as ready when its bitmap is 1/24 of the view width, e.g. a
        // 480-pixel-wide view gives a 20-pixel bitmap (integer division).
        idleUntil(() -> backdrop.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) backdrop.getDrawable()).getBitmap().getWidth() == backdrop.getMeasuredWidth() / 24, 5000);
        idleUntil(() -> rows(songs) == 10, 5000);
        // With a header in the list, getAdapter() returns the header-wrapping adapter, so song 1
        // is at position 1.
        assertEquals("1. 小星星", text(songs, 1, R.id.audio_name));
        scrollToEnd(songs);
        idleUntil(() -> rows(songs) == 20, 5000);
        scrollToEnd(songs);
        // 23 songs arrive as 10, 10 and 3.
        idleUntil(() -> rows(songs) == 23, 5000);
        scrollToEnd(songs);
        idleUntil(() -> true, 200);
        // Three requests for three pages; the fourth scroll sent none.
        assertEquals(3, server.requestCount("/api/e_a_liist?id=5001&"));

        detail.getView().findViewById(R.id.btn_sec_back).performClick();
        idleUntil(() -> fm.getBackStackEntryCount() == 0, 5000);
    }

    @Test
    public void failedRequestAndNonJsonBodyReportAnErrorAndTheListLoadsLater() throws Exception {
        ListView list = listOf(activity, R.id.audio_pager, 0, R.id.ac_list_view);
        idleUntil(() -> rows(list) == 10, 5000);
        String base = server.getBaseUrl();
        try {
            // The app reads this property when it builds a request, so changing it mid-test
            // redirects the next page request.
            System.setProperty("qqbearsong.server", base + "/nowhere"); // answers 404
            scrollToEnd(list);
            idleUntil(() -> "获取列表失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
            // Resetting lets the next wait match only a toast raised by the second failure.
            ShadowToast.reset();
            // a 200 answer that isn't JSON: the stand-in's PNG file, the list path as its query
            System.setProperty("qqbearsong.server", base + "/media/cover/c1.png?");
            scrollToEnd(list);
            idleUntil(() -> "获取列表失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
            // Neither failed page adds rows.
            assertEquals(10, rows(list));
        } finally {
            // Restored in finally, so the next scroll and later tests reach the real API even when
            // an assertion fails.
            System.setProperty("qqbearsong.server", base);
        }
        scrollToEnd(list);
        // After restoring, the same scroll now loads the one-album second page.
        idleUntil(() -> rows(list) == 11, 5000);
    }

    @Test
    public void listsComeFromTheCacheFreshOrExpiredWithEachRowOnce() throws Exception {
        ListView albums = listOf(activity, R.id.audio_pager, 0, R.id.ac_list_view);
        idleUntil(() -> rows(albums) == 10, 5000);
        // Opening the album and scrolling puts pages 0 and 1 of the song list into the cache.
        ListView songs = openAlbum(albums);
        scrollToEnd(songs);
        idleUntil(() -> rows(songs) == 20, 5000);
        back();

        // fresh in the cache: no request
        server.resetRequestCounts();
        ListView fresh = openAlbum(albums);
        scrollToEnd(fresh);
        idleUntil(() -> rows(fresh) == 20, 5000);
        idleUntil(() -> true, 200);
        // No song list request at all, for any page.
        assertEquals(0, server.requestCount("/api/e_a_liist"));
        back();

        // expired: each page from the cache, then from the network, each row once
        for (int page = 0; page < 2; page++) {
            String url = UrlFactory.buildUrl(URL_TYPE.E_A_LIIST, 5001, page);
            // Writes each page's cached bytes back with a lifetime of 0, which JsonRequestTest
            // shows makes an entry expired.
            DataCache.getInstance().put("HTTP_DADA", 0, 1, url, DataCache.getInstance().get("HTTP_DADA", url));
        }
        ListView expired = openAlbum(albums);
        // The expired page 0 is requested exactly once.
        idleUntil(() -> server.requestCount("/api/e_a_liist?id=5001&page=0") == 1, 5000);
        scrollToEnd(expired);
        idleUntil(() -> server.requestCount("/api/e_a_liist?id=5001&page=1") == 1, 5000);
        idleUntil(() -> true, 300);
        // 20 rows, not 40: the network result replaces the rows the cache delivered instead of
        // adding to them.
        assertEquals(20, rows(expired));
        // Position 11 holds song 11 because the header takes position 0.
        assertEquals("11. 蜗牛与黄鹂鸟", text(expired, 11, R.id.audio_name));
    }

    @Test
    public void anOpenAlbumOrCollectionIsShownAgainWhenTheScreenIsRecreated() throws Exception {
        ListView albums = listOf(activity, R.id.audio_pager, 0, R.id.ac_list_view);
        idleUntil(() -> rows(albums) == 10, 5000);
        openAlbum(albums);
        // recreate() rebuilds the activity, so the field is reassigned for detailTitle() and
        // back() to use.
        activity = controller.recreate().get();
        idleUntil(() -> "经典儿歌".equals(detailTitle()), 5000);
        back();

        TabLayout tabs = activity.findViewById(R.id.tl_video_fragment);
        tabs.getTabAt(1).select();
        ListView list = listOf(activity, R.id.video_pager, 1, R.id.vc_list_view);
        idleUntil(() -> rows(list) == 10, 5000);
        shadowOf(list).performItemClick(0);
        idleUntil(() -> "小熊乖乖历险记".equals(detailTitle()), 5000);
        activity = controller.recreate().get();
        idleUntil(() -> "小熊乖乖历险记".equals(detailTitle()), 5000);
    }

    /**
     * Returns null while main_layout is empty or its fragment has no view yet, so it can be polled
     * during recreation.
     */
    private String detailTitle() {
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
        return detail == null || detail.getView() == null ? null
                : ((TextView) detail.getView().findViewById(R.id.tv_title_sec)).getText().toString();
    }

    /**
     * Clicks the first album, waits for its detail fragment and first 10 songs, and returns the
     * song list.
     */
    private ListView openAlbum(ListView albums) throws InterruptedException {
        shadowOf(albums).performItemClick(0);
        FragmentManager fm = activity.getSupportFragmentManager();
        idleUntil(() -> fm.findFragmentById(R.id.main_layout) instanceof AudioListDetailFragment, 5000);
        ListView songs = fm.findFragmentById(R.id.main_layout).getView().findViewById(R.id.audio_detail_list_view);
        idleUntil(() -> rows(songs) == 10, 5000);
        return songs;
    }

    private void back() throws InterruptedException {
        activity.onBackPressed();
        // Waits until the back stack is empty so the next step starts from the tab screen.
        idleUntil(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0, 5000);
    }

    private static String text(ListView list, int position, int id) {
        // Asks the adapter for a new row view for the position rather than reading a visible
        // child, so rows off screen work too; positions include any header.
        TextView view = list.getAdapter().getView(position, null, list).findViewById(id);
        return view.getText().toString();
    }
}
