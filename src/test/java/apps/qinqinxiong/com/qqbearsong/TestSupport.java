package apps.qinqinxiong.com.qqbearsong;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.solmetec.apps.qqbearsong.R;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import standin.server.ContentServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in server for the tests and the start, and waiting on the main looper. */
public class TestSupport {
    private static ContentServer server;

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

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Rows of the recommended list, its header left out. */
    public static int countRows(Activity activity) {
        ListView list = activity.findViewById(R.id.reco_video_list_view);
        return list == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }
}
