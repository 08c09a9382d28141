/*
 * Runnable that delivers a UPS statistics result to the callback's onStat, and does nothing when
 * no callback was given.
 */
package com.youku.playerservice.data.request.service;

import com.youku.playerservice.data.request.RequestCallback;
import com.youku.upsplayer.stat.UpsResult;

class UpsResultTask implements Runnable {
    final UpsService upsService;
    final RequestCallback callBack;
    final UpsResult stat;

    UpsResultTask(UpsService upsService, RequestCallback callBack, UpsResult stat) {
        this.upsService = upsService;
        this.callBack = callBack;
        this.stat = stat;
    }

    @Override
    public void run() {
        if (callBack != null) {
            callBack.onStat(stat);
        }
    }
}
