package com.youku.cloud.utils.http.async;

import java.util.List;
import java.util.Map;

/**
 * The answer of one HttpClient request, on the main thread: onStart, then onSuccess or onFailure,
 * then onFinish. onError is a request that could not even be made, reported as a failure with
 * no answer.
 */
public abstract class AsyncCallback {
    public abstract void onStart();

    public abstract void onSuccess(int statusCode, Map<String, List<String>> headers, String content);

    public abstract void onFailure(int statusCode, Map<String, List<String>> headers, String content, Throwable error);

    public abstract void onFinish();

    public void onError() {
        onFailure(0, null, null, null);
    }
}
