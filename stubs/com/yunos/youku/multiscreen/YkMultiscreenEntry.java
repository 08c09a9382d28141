// Stand-in for the multiscreen SDK's entry (com.yunos.youku.multiscreen.YkMultiscreenEntry): init
// keeps the application context and starts the device search of the DLNA stand-in.
package com.yunos.youku.multiscreen;

import android.content.Context;

import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;

public class YkMultiscreenEntry {
    private static Context appContext;

    public static synchronized void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            DlnaApiBu.api().devs().search();
        }
    }

    public static synchronized boolean isInited() {
        return appContext != null;
    }
}
