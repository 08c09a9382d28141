/*
 * Runs GET requests. request builds the full URL and posts onStart to the main thread, then
 * fetches on a pool thread and posts onSuccess or onFailure there, followed by onFinish. The whole
 * body is read into a UTF-8 string. Nothing is posted for a null callback. Connect and read each
 * time out after 15 seconds.
 */
package com.youku.cloud.utils;

import android.os.Handler;
import android.os.Looper;

import com.youku.cloud.utils.http.HttpParams;
import com.youku.cloud.utils.http.async.AsyncCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's GET requests on a background pool; the callback, which may be null, gets the
 * answer on the main thread.
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    /**
     * With two threads, at most two requests run at once; later ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void request(final String url, final HttpParams params, final AsyncCallback callback) {
        // Uses '&' when the URL already has a query: "a?x=1" with params y=2 gives "a?x=1&y=2".
        final String fullUrl = params == null ? url : url + (url.contains("?") ? "&" : "?") + params.toQuery();
        post(callback, new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                int status = 0;
                String content = null;
                Throwable error = null;
                try {
                    conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestProperty("User-Agent", AppContext.userAgent);
                    status = conn.getResponseCode();
                    // A status of 400 or above reads the error stream, so a failure's body still
                    // reaches onFailure; a null stream leaves the body null.
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    if (in != null) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            body.write(buffer, 0, n);
                        }
                        in.close();
                        content = body.toString("UTF-8");
                    }
                } catch (Exception e) {
                    error = e;
                }
                final int statusCode = status;
                final String body = content;
                final Throwable failure = error;
                // Headers are read before disconnect. An exception before any response leaves
                // status 0 and goes to onFailure with that exception.
                final Map<String, List<String>> headers = conn == null ? null : conn.getHeaderFields();
                if (conn != null) {
                    conn.disconnect();
                }
                post(callback, new Runnable() {
                    @Override
                    public void run() {
                        // Only 2xx without an exception is success; a 304, or a 500 with a body,
                        // goes to onFailure with that body and a null error.
                        if (failure == null && statusCode >= 200 && statusCode < 300) {
                            callback.onSuccess(statusCode, headers, body);
                        } else {
                            callback.onFailure(statusCode, headers, body, failure);
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }

    /**
     * Posts nothing for a null callback, which is why the runnables call the callback without
     * checking it.
     */
    private void post(AsyncCallback callback, Runnable task) {
        if (callback != null) {
            mainHandler.post(task);
        }
    }
}
