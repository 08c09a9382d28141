package com.youku.playerservice.data.request.service;

import android.content.Context;

import com.youku.playerservice.data.request.UpsUrl;

/**
 * How UpsService's client asks UPS: the connect timeout of each attempt in turn (ms; null for one
 * attempt with the request's own timeout) and the request's URL settings.
 */
public class UpsRequestConfig {
    public final Context context;
    public final int[] timeouts;
    public final UpsUrl upsUrl;

    public UpsRequestConfig(Context context, int[] timeouts, UpsUrl upsUrl) {
        this.context = context;
        this.timeouts = timeouts;
        this.upsUrl = upsUrl;
    }
}
