/*
 * Holds one error for reporting: a player error, a numeric code and a retry flag, which
 * ErrorTracker.reportError reads to choose the reported code.
 */
package com.youku.playerservice.statistics;

import com.youku.playerservice.error.PlayerError;

public class ErrorState {

    public PlayerError info;
    public int code;
    public boolean retry;

    public ErrorState(PlayerError info, int code, boolean retry) {
        this.info = info;
        this.code = code;
        this.retry = retry;
    }

}
