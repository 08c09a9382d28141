/*
 * Fetches a JSON document for one url and can deliver a cached copy first. load stores the url,
 * callbacks and flags in fields and then calls request. request reads DataCache and posts the
 * cached JSON through cacheCallback; unless a fresh cache is preferred, it also sends the request
 * through HttpHelper.postEncrypted. A parsed response goes to dataCallback and is written back to
 * the cache under "HTTP_DADA", while failures go to errorCallback. Every callback is posted to the
 * main handler, so listeners run on the main thread whatever thread delivered the response.
 */
package apps.qinqinxiong.com.qqbearsong.network;

import android.content.Context;
import android.os.Handler;

import apps.qinqinxiong.com.qqbearsong.App;
import apps.qinqinxiong.com.qqbearsong.utils.Callbacks;
import apps.qinqinxiong.com.qqbearsong.utils.HttpHelper;
import apps.qinqinxiong.com.qqbearsong.utils.cache.DataCache;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest {
	private static String TAG = "QqxHttpRequest";

	private String url;
	private Callbacks.ValueListener<JSONObject> cacheCallback;
	private Callbacks.ValueCallback<JSONObject> dataCallback;
	private Callbacks.VoidCallback errorCallback;
	private boolean skipCache;
	private boolean preferCache;
	private boolean cancelled = false;
	private Handler mainHandler = App.getMainHandler();

	private void notifyError() {
		if(null != errorCallback) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					errorCallback.run();
				}
			});
		}
	}

	/**
	 * Returns whether a runnable was queued, which happens only when a cache listener exists.
	 */
	private boolean postCache(final JSONObject data) {
		boolean posted = false;
		if(null != cacheCallback) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					cacheCallback.onValue(data);
				}
			});
			posted = true;
		}
		return posted;
	}

	/**
	 * There are three cases. With bypassCache it goes straight to the network. With a cached,
	 * unexpired entry and preferCache, it stops after one cache callback. Otherwise the cache
	 * callback fires first and the network result follows through dataCallback. The cache is read
	 * only when a cacheCallback exists. Cached bytes that fail to parse are printed and the
	 * network is used instead.
	 */
	private void request() {
		// Deliver cached data first; skip the network when the cache is preferred and still fresh
		if(!skipCache && null != cacheCallback) {
			byte[] cache = DataCache.getInstance().get("HTTP_DADA", url);
			if(null != cache) {
				try {
					JSONObject jsonObject = new JSONObject(new String(cache));
					if(null != jsonObject) {
						postCache(jsonObject);
						// Expiry is checked after posting, so stale cached data is still shown
						// while the network refreshes it.
						boolean expired = DataCache.getInstance().isExpired("HTTP_DADA", url);
						if(preferCache && !expired)
							return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		WeakReference<Context> contextRef = new WeakReference<Context>(App.getInstance());
		HttpHelper.postEncrypted(contextRef.get(), url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] dTraces, byte[] bytes) {
				// A cancelled request drops successful responses without any callback; failures
				// still reach errorCallback.
				if(cancelled)
					return;
                try {
                    // new String(bytes) decodes with the platform default charset.
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    if(null == jsonObject) {
                        notifyError();
                    } else {
                        postData(jsonObject);
                        // The raw bytes are cached only after they parsed, so an unparseable body
                        // never replaces an existing entry.
                        DataCache.getInstance().put("HTTP_DADA", 86400, 1, url, bytes);
                    }
                } catch (JSONException e) {
                    notifyError();
                }
			}

			@Override
			public void onFailure(int i, Header[] dTraces, byte[] bytes, Throwable throwable) {
				// Every failure, whatever its status code or body, is reported the same way
				// without details.
				notifyError();
			}
		});
	}

	private void postData(final JSONObject data) {
		if(null != dataCallback) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dataCallback.onResult(data);
				}
			});
		}
	}

	/**
	 * The fields are assigned before request() runs because it reads them. bypassCache becomes
	 * skipCache, and preferCache has an effect only when a cachedCallback is given.
	 */
	public void load(String url,
					 Callbacks.ValueListener<JSONObject> cachedCallback,
					 boolean preferCache,
					 Callbacks.ValueCallback<JSONObject> dataCallback,
					 Callbacks.VoidCallback errorCallback,
					 boolean bypassCache) {
		this.url = url;
		this.cacheCallback = cachedCallback;
		this.dataCallback = dataCallback;
		this.errorCallback = errorCallback;
		this.skipCache = bypassCache;
		this.preferCache = preferCache;
		request();
	}
}
