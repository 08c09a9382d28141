package apps.qinqinxiong.com.qqbearsong;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.LogServer;
import standin.stats.StatsServer;

/**
 * Starts the program as the host does: the stand-ins (content, UPS/config/CDN, log task gateway,
 * stats), then App and MainActivity under Robolectric. Prints the launcher screen's view tree and writes target/launcher.png.
 * Not a test (Surefire's patterns don't match it): run through README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
    }

    /** Every stand-in the program talks to, each pointed at by its setting, before App starts. */
    @BeforeClass
    public static void servers() throws Exception {
        TestSupport.startServer();
        System.setProperty("orange.player_network_ad.ad_domain", TestSupport.startUps().getBaseUrl());
        LogServer log = LogServer.start(0, new File("stubs/tlog/commands.json"));
        System.setProperty("mtop.gateway", log.getBaseUrl() + "/gw");
        System.setProperty("uploader.server", log.getBaseUrl());
        System.setProperty("tlog.realtime.url", log.getBaseUrl() + "/push2.do");
        System.setProperty("youku.stats.host", StatsServer.start(0).getBaseUrl());
    }

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> TestSupport.countRows(activity) > 0, 10000);
        View root = activity.getWindow().getDecorView();
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/launcher.png");
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
