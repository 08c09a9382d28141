/*
 * Static tracer for timing the play flow. start turns tracing on, makes a new buffer and marks the
 * time. Each step then logs the milliseconds since the previous step, appends "name:ms;" to the
 * buffer and adds the time to totalElapsed. A step taken before start is only logged as unstarted,
 * and a new start discards the previous buffer.
 */
package com.youku.playerservice;

import com.youku.player.util.PlayerLog;

@Deprecated
public class PlayFlowTrace {

    public static long startTimestamp;
    public static long lastTimestamp;
    public static long delegateStartOffset;
    private static StringBuffer traceBuffer;
    private static boolean enabled;
    public static boolean traceEnabled = true;
    private static boolean finished;
    public static long stepCount = 0;
    public static long segmentCount = 0;
    public static long totalElapsed = 0;

    public static void start() {
        enabled = true;
        finished = false;
        traceBuffer = new StringBuffer();
        lastTimestamp = System.currentTimeMillis();
        startTimestamp = lastTimestamp = System.currentTimeMillis();
        delegateStartOffset = 0;
        PlayerLog.debug("PlayFlow_TRACE", "start trace");
    }

    public static void step(String stepDesc) {
        if (enabled) {
            long currentTimestamp = System.currentTimeMillis();
            long elapsed = currentTimestamp - lastTimestamp;
            // For the DelegateStartDone step, delegateStartOffset is subtracted: 500 ms since the
            // last step with an offset of 200 records 300. start resets the offset to 0.
            if ("DelegateStartDone".equals(stepDesc)) {
                elapsed -= delegateStartOffset;
            }

            traceBuffer.append(stepDesc + ":");
            traceBuffer.append(elapsed + ";");
            totalElapsed += elapsed;
            PlayerLog.debug("PlayFlow_TRACE", stepDesc + " : " + elapsed);
            lastTimestamp = currentTimestamp;
        }else{
            PlayerLog.debug("PlayFlow_TRACE", stepDesc + " unstarted ");
        }
    }

}
