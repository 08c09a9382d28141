/*
 * Runs task polling and command replies from one lazily created instance. scheduleQuery passes the
 * query JSON through LogFileUtils.encryptString and posts a delayed LogUploadTask run on the main
 * looper; each call first drops any run still waiting. clearTaskStatus resets both the uploader's
 * file state and the upload config. sendLog passes the reply through encryptString and posts it
 * with TaskClient, only logging the outcome.
 */
package com.taobao.tao.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.query.TaskClient;
import com.taobao.tao.log.upload.LogUploader;
import com.taobao.tao.log.upload.UploadConfig;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;

/**
 * 任务轮询与指令回执：scheduleQuery 在 QUERY_INTERVAL_MS 后通过 LogUploadTask 查询一次任务，
 * 查询结果处理完后再次调度；sendLog 把回执交给 TaskClient.postTaskResource。
 */
public class LogUploadManager {
    /** 两次任务查询的间隔 */
    public static final long QUERY_INTERVAL_MS = 60 * 1000L;
    private static final String TAG = "TLog.LogUploadManager";
    private static LogUploadManager instance;
    private Handler queryHandler;

    private LogUploadManager() {
    }

    /**
     * Synchronized, so two threads calling first at the same time still share one instance.
     */
    public static synchronized LogUploadManager getInstance() {
        if (instance == null) {
            instance = new LogUploadManager();
        }
        return instance;
    }

    /**
     * 一次只有一个待执行的查询
     */
    public synchronized void scheduleQuery(final Context context, String queryJson) {
        // Created on first use and bound to the main looper, so the query always starts on the
        // main thread, whatever thread schedules it.
        if (queryHandler == null) {
            queryHandler = new Handler(Looper.getMainLooper());
        }
        // The query is encoded now, at schedule time, so the delayed runnable only holds the
        // result.
        final String sign = LogFileUtils.encryptString(queryJson);
        // A null token removes every pending callback and message. For example, two calls 30 s
        // apart leave only the second, which runs 60 s after it.
        queryHandler.removeCallbacksAndMessages(null);
        queryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new LogUploadTask(LogUploadManager.this, context).execute(new String[]{sign});
            }
        }, QUERY_INTERVAL_MS);
    }

    /**
     * 停止当前任务：取消待上传的文件与实时上传策略
     */
    public void clearTaskStatus() {
        // Drops the uploader's queued and not-yet-queued files before resetting the upload config.
        LogUploader.getInstance(TLogContext.getContext()).clearUploadState();
        UploadConfig.getInstance().reset();
    }

    /**
     * 回执经任务网关返回（本地没有推送通道，serviceId 只记入日志）
     */
    public void sendLog(Context context, String userId, String serviceId, JSONObject resp, String taskId) {
        Logger.logParts(TAG, "sendLog serviceId=", String.valueOf(serviceId), " taskId=", String.valueOf(taskId));
        // The reply is serialized and encoded before posting, and the callback only records
        // whether the API call succeeded.
        TaskClient.getInstance(context, TLogContext.getUserId()).postTaskResource(TLogContext.getAppVersion(), TLogContext.getAppKey(),
                LogFileUtils.encryptString(resp.toJSONString()), new MtopCallback.MtopFinishListener() {
                    @Override
                    public void onFinished(MtopFinishEvent event, Object context) {
                        Logger.logParts(TAG, "response posted: ", String.valueOf(event.getMtopResponse().isApiSuccess()));
                    }
                });
    }
}
