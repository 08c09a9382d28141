/*
 * Keeps one process-wide logging session, reached through SessionHolder. init records a tag with
 * its lifetime and a four-digit process id, and getActiveTag and nextSuffix then read that state.
 * init must come first, or nextSuffix returns "null" followed by the counter.
 */
package com.taobao.tao.log.session;

import java.util.concurrent.atomic.AtomicInteger;

public class LogSession {
    /**
     * Starts at 1 and is never reset, even by init; the atomic increment gives concurrent callers
     * distinct numbers.
     */
    private AtomicInteger sequence = new AtomicInteger(0x01);
    private long startTime;
    private long durationMillis;

    private String tag;
    private char channelCode = 'C';
    private String pidSuffix;

    public static LogSession getInstance() {
        return SessionHolder.instance;
    }

    public LogSession init(String tag, long durationMillis) {
        this.durationMillis = durationMillis;
        this.startTime = System.currentTimeMillis();
        this.tag = tag;
        // 进程号固定为四位：超出取末四位，不足左侧补零
        pidSuffix = Integer.toString(android.os.Process.myPid());
        if (pidSuffix.length() > 4) {
            pidSuffix = pidSuffix.substring(pidSuffix.length() - 4);
        } else if (pidSuffix.length() < 4) {
            while (4 > pidSuffix.length()) {
                pidSuffix = "0" + pidSuffix;
            }
        }
        return this;
    }

    /**
     * The tag while the session's duration runs, else null.
     */
    public String getActiveTag() {
        return tag != null && System.currentTimeMillis() - startTime < durationMillis ? tag : null;
    }

    /**
     * The process suffix followed by the next sequence number, e.g. "0042" and 1 give "00421".
     */
    public String nextSuffix() {
        return pidSuffix + sequence.getAndIncrement();
    }

}
