// Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent), which no registry
// serves: the members the app calls, all doing nothing; no data is collected or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
