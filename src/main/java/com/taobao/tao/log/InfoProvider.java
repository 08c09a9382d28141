/*
 * Identity strings the host app supplies, each looked up with a Context.
 */
package com.taobao.tao.log;

import android.content.Context;

/**
 * 宿主应用提供的身份信息
 */
public interface InfoProvider {
    String getAppKey(Context context);

    String getAppVersion(Context context);

    String getDeviceId(Context context);

    String getUserId(Context context);
}
