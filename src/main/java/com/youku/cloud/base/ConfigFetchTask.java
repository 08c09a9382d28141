/*
 * Fetches a config document over HTTP on a background thread, then parses it as a VideoPermission
 * on the main thread and reports to the ConfigLoader's callback. doInBackground calls
 * fetchConfigOnce for up to two attempts and stops early when the network is down or an attempt
 * succeeds. The body is left in responseBody for onPostExecute. The server's Date header can
 * update the shared UrlBuilder.timeOffset that is used when the URL is built.
 */
package com.youku.cloud.base;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.youku.cloud.module.VideoPermission;
import com.youku.cloud.utils.AppContext;
import com.youku.cloud.utils.NetworkUtils;
import com.youku.cloud.utils.ValidateUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class ConfigFetchTask extends AsyncTask<Void, Void, Void> {
    final ConfigLoader owner;
    /**
     * Counts failed attempts. It is 0 on the first attempt, and a clock correction only discards
     * that first attempt.
     */
    private int retryCount = 0;
    private String errorMessage;
    private String responseBody;
    private String url;
    private VideoPermission config;

    ConfigFetchTask(ConfigLoader o) {
        owner = o;
    }

    /**
     * Returns null when parsing throws or ValidateUtil rejects the object, and the caller treats
     * null as failure.
     */
    private VideoPermission parseConfig(String config) {
        try {
            VideoPermission configTO = JSON.parseObject(config, VideoPermission.class);
            if (ValidateUtil.isValid(configTO)) {
                return configTO;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Every line gets a trailing newline, so a body of {"a":1} comes back with a newline after it
     * and passes the later check through startsWith("{"). A read error returns "".
     */
    private String readStream(InputStream inputStream) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }

            return stringBuilder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private boolean fetchConfigOnce() {
        InputStream is = null;
        HttpURLConnection urlConnection = null;
        try {
            // The URL is rebuilt on each attempt, so a retry uses any timeOffset the previous
            // attempt changed.
            url = UrlBuilder.buildConfigUrl(owner.url);
            URL urlObject = new URL(url);
            urlConnection = (HttpURLConnection) urlObject.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("User-Agent", AppContext.userAgent);
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == 200) {
                // The header is converted to seconds and is 0 when absent, which skips the clock
                // check.
                long httpTime = urlConnection.getHeaderFieldDate("Date", 0L) / 1000;
                long currentTime = System.currentTimeMillis() / 1000;
                String result = "PlayerCustomInfoManager: time--> " + httpTime + "current:" + currentTime;
                Log.e("devlog", result);
                // Clock differs from the server by more than 300 s: keep the new offset and fail the first attempt
                if (httpTime > 0 && Math.abs(httpTime - currentTime - UrlBuilder.timeOffset) > 300) {
                    // Example: server time 1000, device time 600 and offset 0 give |1000-600-0| =
                    // 400, which is over 300, so the offset becomes 400. On the retry the
                    // difference is 0 and the body is read.
                    UrlBuilder.timeOffset = httpTime - currentTime;
                    if (retryCount == 0) {
                        return false;
                    }
                }
                is = urlConnection.getInputStream();
                responseBody = readStream(is);
                errorMessage = "";
                boolean result1;
                // A non-empty body counts as success only if it starts with "{" or ends with "}";
                // otherwise the loop may try again.
                if (!TextUtils.isEmpty(responseBody) && (responseBody.startsWith("{") || responseBody.endsWith("}"))) {
                    result1 = true;
                } else {
                    result1 = false;
                }

                return result1;
            } else {
                return false;
            }
        } catch (Exception e) {
            errorMessage = e.toString();
            // The body is cleared so that onPostExecute reports failure unless a later attempt
            // reads one.
            responseBody = "";
            e.printStackTrace();
            boolean failed = false;
            return failed;
        } finally {
            // Cleanup runs in finally, so each attempt closes its stream and connection, including
            // the early return after a clock correction.
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable ignored) {
                }
            }

            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Throwable ignored) {
                }
            }

        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Allows at most two attempts, with retryCount at 0 and then 1.
        while (retryCount < 2) {
            if (!NetworkUtils.isNetworkAvailable()) {
                errorMessage = "无网络连接";
                // A null body sends onPostExecute straight to onFailure.
                responseBody = null;
                break;
            }
            if (fetchConfigOnce()) {
                break;
            }
            retryCount++;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread, and each branch calls exactly one of onSuccess or onFailure.
        if (!TextUtils.isEmpty(responseBody)) {
            config = parseConfig(responseBody);
            if (config != null) {
                owner.callback.onSuccess(config);
            } else {
                owner.callback.onFailure();
            }
        } else {
            owner.callback.onFailure();
        }
    }
}
