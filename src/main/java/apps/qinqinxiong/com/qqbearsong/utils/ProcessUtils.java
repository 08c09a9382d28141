package apps.qinqinxiong.com.qqbearsong.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessUtils {
    /**
     * Get process name of a pid
     *
     * @param pid PID
     * @return Process name
     */
    public static String readProcessName(int pid) {
        String result = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid
                    + "/cmdline"));
            result = reader.readLine();
            if (!TextUtils.isEmpty(result)) {
                result = result.trim();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Check if current process is the main process
     *
     * @param context Context object to use
     * @return True if current process is main process, false otherwise
     */
    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        int pid = android.os.Process.myPid();
        String processName = readProcessName(pid);
        return processName != null && processName.equals(packageName);
    }


}
