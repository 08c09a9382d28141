/*
 * Fetches JSON from a URL with a local cache in front, handing cached data, fresh data and
 * failures to three optional callbacks. fetch stores the URL, callbacks and flags in fields, then
 * runs sendRequest. sendRequest may deliver a cached copy and stop, or go on to HttpUtil. Every
 * callback is posted to App's main handler, so handlers run there rather than on the HTTP thread.
 * Callbacks read the handler fields when they fire, so a second fetch on the same instance before
 * the first finishes redirects the first one's results.
 */
package com.solmetec.apps.qqxbook.network;

import android.os.Handler;

import com.loopj.android.http.b_2;
import com.solmetec.apps.qqxbook.App;
import com.solmetec.apps.qqxbook.utils.CacheCallback;
import com.solmetec.apps.qqxbook.utils.CacheListener;
import com.solmetec.apps.qqxbook.utils.ErrorCallback;
import com.solmetec.apps.qqxbook.utils.HttpUtil;
import com.solmetec.apps.qqxbook.utils.cache.CacheManager;

import cz.msebera.android.httpclient.d_2;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class QqxHttpRequest
{
    private static String TAG = "QqxHttpRequest";

    public void fetch(String url, CacheCallback<JSONObject> cacheHandler, boolean cacheRet,
                      CacheListener<JSONObject> resultHandler, ErrorCallback errorHandler, boolean skipCache)
    {
        this.url = url;
        this.cacheHandler = cacheHandler;
        this.resultHandler = resultHandler;
        this.errorHandler = errorHandler;
        this.skipCache = skipCache;
        this.cacheRet = cacheRet;
        sendRequest();
    }

    /**
     * Returns whether a cache handler existed to receive the data; sendRequest ignores this value.
     */
    private boolean deliverCache(final JSONObject result)
    {
        // 有数据，处理数据
        if(cacheHandler != null)
        {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cacheHandler.onCache(result);
                }
            });
            return true;
        }
        return false;
    }

    private void deliverResult(final JSONObject result)
    {
        if(resultHandler != null)
        {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    resultHandler.onResult(result);
                }
            });
        }
    }

    private void deliverError()
    {
        if(errorHandler != null)
        {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    errorHandler.onError();
                }
            });
        }
    }

    private void sendRequest()
    {
        // With skipCache set or no cache handler, the cache is not read and the network is always
        // used.
        if((!skipCache) && (cacheHandler != null))
        {
            byte[] resultData = CacheManager.getInstance().get("HTTP_DADA", url);
            {
                if(resultData != null)
                {
                    try
                    {
                        JSONObject jsonObj = new JSONObject(new String(resultData));
                        // Cached data is delivered before the expiry check, so an expired entry
                        // still reaches the cache handler and the network result follows it.
                        deliverCache(jsonObj);
                        // 判断一下缓存是否超时，未超时直接返回
                        boolean cacheExpired = CacheManager.getInstance().isExpired("HTTP_DADA", url);
                        // Stops only when cacheRet is true and the entry is fresh. With cacheRet
                        // false, the cache handler gets the stored copy and the request still goes
                        // out.
                        if(cacheRet && (!cacheExpired))
                            return; // 缓存可用，本次请求已完成
                    }catch (JSONException e)
                    {
                        // Unparsable cached bytes are only logged, and the request falls through
                        // to the network.
                        e.printStackTrace();
                    }
                }
            }
        }

        WeakReference<App> weakContext = new WeakReference<>(App.getInstance());
        HttpUtil.request(weakContext.get(), url, null, new b_2() {
            @Override
            public void y(int statusCode, d_2[] headers, byte[] responseBody) {
                if(!canceled)
                {
                    try
                    {
                        // new String decodes the body with the platform default charset.
                        JSONObject jsonObj = new JSONObject(new String(responseBody));
                        deliverResult(jsonObj);
                        // Only bodies that parse as JSON are delivered and cached. Invalid ones
                        // are reported to the error handler.
                        CacheManager.getInstance().put("HTTP_DADA", 86400, 1, url, responseBody);
                    }catch (JSONException e)
                    {
                        deliverError();
                    }
                }
            }

            @Override
            public void t(int statusCode, d_2[] headers, byte[] responseBody, Throwable error) {
                // Status code, body and error are ignored; the error handler only learns that the
                // request failed.
                deliverError();
            }

            // not implemented by this handler
            protected void A(Runnable runnable) {
                throw new AbstractMethodError();
            }
        });

    }

    private String url;
    /**
     * Taken from App when this object is constructed; every delivery posts to it.
     */
    private android.os.Handler mainHandler = App.getMainHandler();

    private boolean cacheRet;
    private CacheCallback<JSONObject> cacheHandler;
    private CacheListener<JSONObject> resultHandler;
    private ErrorCallback errorHandler;
    private boolean skipCache;
    private boolean canceled = false;
}
