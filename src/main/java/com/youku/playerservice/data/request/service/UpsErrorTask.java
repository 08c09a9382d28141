/*
 * Runnable that logs a failed request's error message and then forwards the error to the
 * callback's onError when a callback is present.
 */
package com.youku.playerservice.data.request.service;

import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.data.request.RequestCallback;
import com.youku.playerservice.util.LogUtil;

class UpsErrorTask implements Runnable {
    final UpsService upsService;
    final PlayerError error;
    final RequestCallback callBack;

    UpsErrorTask(UpsService upsService, PlayerError error, RequestCallback callBack) {
        this.upsService = upsService;
        this.error = error;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // The error must be non-null, because getMessage is called before the callback null check.
        LogUtil.debug(("report ups err: " + error.getMessage()));
        if (callBack != null) {
            callBack.onError(error);
        }
    }
}
