package apps.qinqinxiong.com.qqbearsong;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The host's part: Robolectric gives the app pid 0, which has no /proc entry, so App's check for
 * its main process (ProcessUtils reads /proc/<pid>/cmdline) never passes. As Android names an
 * app's main process after its package, this shadow hands the app the pid of a process of that
 * name (a `cat` waiting on this JVM's pipe, gone when the JVM ends). Set in robolectric.properties.
 */
@Implements(Process.class)
public class MainProcessShadow extends ShadowProcess {
    private static final int PID = start("com.solmetec.apps.qqbearsong");

    private static int start(String name) {
        try {
            return (int) new ProcessBuilder("bash", "-c", "exec -a \"$0\" cat", name).start().pid();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    protected static int myPid() {
        return PID;
    }
}
