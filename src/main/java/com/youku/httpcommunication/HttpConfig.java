/*
 * Process-wide static settings; init must run before code that reads appContext, such as
 * HttpUtils.getUtdid. debugEnabled starts true and gates all HttpLogger output.
 */
package com.youku.httpcommunication;

import android.content.Context;

public class HttpConfig {
    public static boolean debugEnabled = true;
    public static Context appContext;
    public static String appKey;
    public static String ttid;
    public static String appVersion;

    public static void init(Context context, String appKey, String ttid, String appVersion) {
        HttpConfig.appContext = context;
        HttpConfig.appKey = appKey;
        HttpConfig.ttid = ttid;
        HttpConfig.appVersion = appVersion;
    }
}
