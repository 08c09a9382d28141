package com.youku.cloud.base;

import android.content.Context;
import android.util.Log;

import com.youku.cloud.module.AdInfo;

/**
 * Records the ad events (shown, exposed, dismissed, ended) and the ad request's stage codes, in
 * the log.
 */
public class AdStats {

    public static void reportAdShow(AdInfo adInfo) {
        report("show", adInfo);
    }

    public static void reportAdExpose(AdInfo adInfo) {
        report("expose", adInfo);
    }

    public static void reportAdDismiss(AdInfo adInfo) {
        report("dismiss", adInfo);
    }

    public static void reportAdEnd(AdInfo adInfo) {
        report("end", adInfo);
    }

    /**
     * @param stage 1 request start, 2 request end, 3 ad shown or clicked
     * @param code  the event code, e.g. 200 success, 201 failure, 202 parse error
     */
    public static void reportEvent(Context context, int stage, int type, int code) {
        Log.d("AdStats", "stage=" + stage + " type=" + type + " code=" + code);
    }

    private static void report(String what, AdInfo adInfo) {
        Log.d("AdStats", what + " " + (adInfo == null ? null : adInfo.CU));
    }
}
