package apps.qinqinxiong.com.qqbearsong;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.solmetec.apps.qqbearsong.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apps.qinqinxiong.com.qqbearsong.config.AppConfig;
import standin.server.ContentServer;
import standin.ups.UpsServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in server for the tests and the start, and waiting on the main looper. */
public class TestSupport {
    private static ContentServer server;
    private static UpsServer ups;

    /** Starts the content server stand-in once and points the app's server setting at it. */
    public static synchronized ContentServer startServer() {
        if (server == null) {
            try {
                server = ContentServer.start(0, new File("stubs/content"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("qqbearsong.server", server.getBaseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after three times timeoutMs. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + 3 * timeoutMs; // room for a slow or busy machine
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Runs the main looper, letting the clock go on a second at a time, until the condition holds. */
    public static void until(BooleanSupplier condition, long clockMs) throws InterruptedException {
        for (long t = 0; t <= clockMs; t += 1000) {
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.getAsBoolean()) {
                    return;
                }
                Thread.sleep(5);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // the player's own thread may still be busy on a slow machine: wait for it on real time
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Lets the player's own thread carry out what it was told. */
    public static void settle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows of the recommended list, its header left out. */
    public static int countRows(Activity activity) {
        ListView list = activity.findViewById(R.id.reco_video_list_view);
        return list == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** MainActivity started as the launcher starts it; the caller destroys it. */
    public static ActivityController<MainActivity> startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The list view of the page at position of a tab pager (pager id) once the page exists. */
    public static ListView listOf(Activity activity, int pagerId, int position, int listId) throws InterruptedException {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        String tag = "android:switcher:" + pagerId + ":" + position;
        idleUntil(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null, 5000);
        return fm.findFragmentByTag(tag).getView().findViewById(listId);
    }

    /** Rows of a list, its headers left out. */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** Scrolls a list to its last row and lets it come to rest there, as a user's fling does. */
    public static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** True once an image view shows a stand-in cover (64 px; the loader's placeholder has 48). */
    public static boolean showsCover(Drawable drawable) {
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 64;
    }

    /**
     * The host's part for FileDownloader: Android starts the download service the manifest
     * declares when the library binds to it, Robolectric doesn't. This creates the library's own
     * service and hands its binder to the library's bind requests. The library also asks the
     * storage for free space, which Robolectric reports as none until it is told the device's.
     */
    public static void connectDownloadService() {
        ShadowStatFs.registerStats(AppConfig.audioDownloadDir, 1 << 16, 1 << 15, 1 << 15);
        Application app = RuntimeEnvironment.getApplication();
        Class<? extends Service> type = FileDownloadService.SeparateProcessService.class;
        IBinder binder = Robolectric.buildService(type).create().get().onBind(new Intent(app, type));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), binder);
    }

    /**
     * Starts the UPS stand-in (also the CDN and the config service's download permission) once and
     * points the player's Orange settings of the UPS and config servers at it.
     */
    public static synchronized UpsServer startUps() {
        if (ups == null) {
            try {
                ups = UpsServer.start(0, new File("stubs/content/catalog.json"), new File("stubs/standin/ups/streams.json"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("orange.player_network_ups.ups_domain", ups.getBaseUrl());
        System.setProperty("orange.player_network_config.config_domain", ups.getBaseUrl());
        return ups;
    }
}
