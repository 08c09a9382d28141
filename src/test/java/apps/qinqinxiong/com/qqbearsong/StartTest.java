/*
 * Covers the app start: the application object created before each test, the server config
 * arriving and filling AppConfig, then MainActivity's permission request, three-page pager and tab
 * icons, the exit dialog on back, and the first load of the recommended list. The class shares
 * TestSupport's content server.
 */
package apps.qinqinxiong.com.qqbearsong;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.solmetec.apps.qqbearsong.R;
import com.umeng.commonsdk.UMConfigure;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import apps.qinqinxiong.com.qqbearsong.config.AppConfig;
import apps.qinqinxiong.com.qqbearsong.config.SettingsStore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The program's start: App.onCreate, then MainActivity with its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void appStartsDatabaseConfigAndThreeTabs() throws Exception {
        // The application's onCreate has already run when the test starts, so the database and the
        // analytics key must already be set.
        assertNotNull(App.getDatabase());
        assertNotNull(UMConfigure.appKey);
        // the server config arrives, is kept for the next start and fills AppConfig
        TestSupport.idleUntil(() -> !SettingsStore.getInstance()
                .getPreference("StrQQXConfigGroup", "StrQQXConfigKEY").isEmpty(), 5000);
        // Once the saved config is no longer empty, clientId holds the value the server sent.
        assertEquals("standin-client-id", AppConfig.clientId);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting the activity asks for storage read and write permission, in that order.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        ViewPager pager = activity.findViewById(R.id.view_main);
        assertEquals(3, pager.getAdapter().getCount());

        // Each bottom tab switches the pager page and sets the selected icon on its own tab and
        // the normal icon on the others.
        activity.findViewById(R.id.rl_tab_audio).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertIcon(activity, R.id.img_video_tab, R.mipmap.ic_look_normal);
        assertIcon(activity, R.id.img_audio_tab, R.mipmap.ic_listen_selected);
        activity.findViewById(R.id.rl_tab_me).performClick();
        assertIcon(activity, R.id.img_audio_tab, R.mipmap.ic_listen_normal);
        assertIcon(activity, R.id.img_me_tab, R.mipmap.ic_me_selected);
    }

    @Test
    public void backAsksBeforeExiting() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No dialog is shown before back is pressed, so the one read next is from onBackPressed.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出亲亲熊儿歌？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the dismissal the click posted, so the dialog is closed when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, dialog.isShowing());
    }

    @Test
    public void recommendedVideosLoadFromServer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list starts empty and fills asynchronously; this waits up to 30 s for any row, then
        // expects exactly ten.
        TestSupport.idleUntil(() -> TestSupport.countRows(activity) > 0, 10000);
        assertEquals(10, TestSupport.countRows(activity));
    }

    private static void assertIcon(MainActivity activity, int viewId, int mipmap) {
        ImageView view = activity.findViewById(viewId);
        assertEquals(mipmap, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
