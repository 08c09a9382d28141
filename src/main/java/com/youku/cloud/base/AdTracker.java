/*
 * Sends ad monitor URLs through HttpClient.request with no further arguments and skips null or
 * empty URLs; ad plays are only logged.
 */
package com.youku.cloud.base;

import android.text.TextUtils;
import android.util.Log;

import com.youku.cloud.module.AdInfo;
import com.youku.cloud.utils.HttpClient;

import java.util.List;

/**
 * Calls an ad's monitor URLs (a GET each, the answer unread).
 */
public class AdTracker {

    public static void reportCumulative(List<String> monitors) {
        // A null list sends nothing, and every entry is sent once, duplicates included.
        if (monitors != null) {
            for (String url : monitors) {
                send(url);
            }
        }
    }

    public static void reportAdVsc(AdInfo adInfo) {
        // adInfo must be non-null; a null or empty VSC is skipped inside send.
        send(adInfo.VSC);
    }

    public static void reportAdPlay(AdInfo adInfo) {
        Log.d("AdTracker", "ad play " + adInfo.RS);
    }

    private static void send(String url) {
        if (!TextUtils.isEmpty(url)) {
            HttpClient.getInstance().request(url, null, null);
        }
    }
}
