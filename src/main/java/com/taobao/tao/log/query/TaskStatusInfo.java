/*
 * Holds one log task's status, built from an Mtop JSON response by makeInfo, which fills the mode,
 * ids and strategy. isStop then tells whether the task's strategy has ended by comparing its
 * endTime with the current wall-clock time in milliseconds.
 */
package com.taobao.tao.log.query;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TaskStatusInfo implements IMTOPDataObject {
    private TraceMode traceMode;
    private String taskId;
    private String session;
    private Strategy strategy;
    private Map<String, Object> extension;

    /**
     * Returns null for a null respObj, a missing data object or traceMode, or on a JSONException.
     * traceMode and strategy come from the
     * "data" object, while taskId and session come from the top level.
     */
    public static TaskStatusInfo makeInfo(JSONObject respObj) {
        TaskStatusInfo info = null;
        if (respObj != null) {
            try {
                JSONObject data = respObj.getJSONObject("data");
                if (data == null) {
                    return null;
                }
                info = new TaskStatusInfo();

                String traceModeStr = data.getString("traceMode");
                if (traceModeStr == null) {
                    return null;
                }
                // The value is upper-cased before the enum lookup, so case in the response does
                // not matter. A name with no matching constant throws IllegalArgumentException,
                // which the JSONException catch below does not handle.
                info.traceMode = TraceMode.valueOf(traceModeStr.toUpperCase());

                info.taskId = respObj.getString("taskId");
                info.session = respObj.getString("session");

                JSONObject strategyObj = data.getJSONObject("strategy");
                info.strategy = Strategy.makeStrategy(strategyObj);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

        }
        return info;
    }

    /**
     * extension is never filled by makeInfo, only through setExtension.
     */
    public Object getExtension() {
        return extension;
    }

    public String getSession() {
        return session;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public String getTaskId() {
        return taskId;
    }

    public TraceMode getTraceMode() {
        return traceMode;
    }

    /**
     * A task with no strategy counts as stopped. Otherwise it stops once endTime is at or before
     * now, e.g. an endTime equal to the current millisecond already returns true.
     */
    public boolean isStop() {
        if (this.strategy == null) {
            return true;
        }
        return this.strategy.endTime <= System.currentTimeMillis();
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTraceMode(TraceMode traceMode) {
        this.traceMode = traceMode;
    }

}
