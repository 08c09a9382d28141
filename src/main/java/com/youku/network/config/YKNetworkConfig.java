/*
 * Decides for each request URL whether it goes through OkHttp or the network SDK, and supplies a
 * configurable length limit for OkHttp. chooseCallType checks, in order, the process, an empty
 * URL, an explicit non-80 port and the host, and otherwise falls back to defaultCallType. Whether
 * the app runs in its main process is looked up once and cached in shared static fields.
 */
package com.youku.network.config;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.youku.httpcommunication.AccsConfig;
import com.youku.httpcommunication.HttpLogger;

import java.net.MalformedURLException;
import java.net.URL;

public class YKNetworkConfig {

    /**
     * Volatile and written only after mainProcess is set, so a thread that reads true also sees
     * the cached result.
     */
    private static volatile boolean mainProcessChecked = false;

    public static long getOkhttpLengthLimit() {
        long limit = -1;
        try {
            // A missing or unparsable value yields -1, which isLengthOverLimit treats as no limit.
            limit = Long.parseLong(OrangeConfig.getInstance().getConfig("network_config", "okhttp_length_limit", "-1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return limit;
    }

    public static CallType chooseCallType(String url) {

        HttpLogger.logVerbose("YKNetwork","isMainProcess---"+mainProcess+"--url--:"+url);


        // Outside the main process every call uses OkHttp, before the URL is examined.
        if (!isMainProcess()) {
            return CallType.OKHTTP;
        }
        if (TextUtils.isEmpty(url)) {
            return defaultCallType;
        }

        //端口不是空，也不是默认端口，使用okhttp
        if (hasCustomPort(url)) {
            return CallType.OKHTTP;
        }

        if (isNetworkSdkHost(url)) {
            return CallType.NETWORKSDK;
        }
        return defaultCallType;
    }

    private static boolean mainProcess;

    private static boolean isMainProcess() {
        if (!mainProcessChecked) {
            synchronized (YKNetworkConfig.class) {
                if (!mainProcessChecked) {
                    mainProcess = AccsConfig.isMainProcess();
                    mainProcessChecked = true;
                }
            }
        }
        return mainProcess;
    }

    private static CallType defaultCallType = CallType.OKHTTP;

    public static boolean isLengthOverLimit(long requestLength, long limitLength) {
        // For example, limit 1000 and request 1500 gives true, while limit -1 gives false for any
        // length.
        return limitLength != -1 && requestLength > limitLength;
    }

    private static boolean isNetworkSdkHost(String url) {
        boolean isHost = false;
        try {
            URL u = new URL(url);
            // A malformed URL counts as not a network SDK host.
            isHost = AccsConfig.isNetworkSdkHost(u.getHost());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return isHost;
    }

    private static boolean hasCustomPort(String url) {
        boolean hasCustomPort = false;
        try {
            URL u = new URL(url);
            int port = u.getPort();
            hasCustomPort = (port != -1) && (port != 80);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return hasCustomPort;
    }

}
