/*
 * Starts TLog for an application and begins task polling. init builds an InfoProvider from the
 * package name, version name and device id. It then initializes TLogContext with the files
 * directory, "tlog" and a TLogConfig that reads saved preferences, and finally schedules the first
 * task query.
 */
package com.taobao.tlog.adapter;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.InfoProvider;
import com.taobao.tao.log.LogFileUtils;
import com.taobao.tao.log.LogUploadManager;
import com.taobao.tao.log.TLogConfig;
import com.taobao.tao.log.TLogContext;
import com.ut.device.UTDevice;

/**
 * Starts TLog for the application: logs under files/tlog, the level settings saved by command 3,
 * the app's identity, and task polling.
 */
public class TLogInitializer {

    public static void init(Application application) {
        InfoProvider provider = new InfoProvider() {
            @Override
            public String getAppKey(Context context) {
                // The package name serves as the app key that is reported and queried.
                return context.getPackageName();
            }

            @Override
            public String getAppVersion(Context context) {
                return LogFileUtils.getAppVersionName(context);
            }

            @Override
            public String getDeviceId(Context context) {
                return UTDevice.getUtdid(context);
            }

            @Override
            public String getUserId(Context context) {
                return "";
            }
        };
        // placeholder key material
        byte[] keyMaterial = new byte[16];
        // This must run before the query below is built, because the app key, user and device id
        // are read back from TLogContext.
        TLogContext.init(application, application.getFilesDir().getAbsolutePath(), "tlog",
                new TLogConfig(application, keyMaterial), provider, null);

        JSONObject query = new JSONObject();
        query.put("appKey", TLogContext.getAppKey());
        query.put("user", TLogContext.getUser());
        query.put("deviceId", TLogContext.getDeviceId());
        // The first query runs QUERY_INTERVAL_MS (one minute) after init, on the main looper.
        LogUploadManager.getInstance().scheduleQuery(application, query.toJSONString());
    }
}
