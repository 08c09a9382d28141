package apps.qinqinxiong.com.qqbearsong.utils;

import android.content.Context;

public class DeviceUtils {
    /**
     * Screen density in dots per inch, e.g. 480 on an xxhdpi screen.
     */
    public static int getDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
