package com.taobao.tao.log.upload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.CommandResponder;
import com.taobao.tao.log.LogFileUtils;
import com.taobao.tao.log.TLogContext;
import com.taobao.tao.log.cache.LogCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uploads the files an upload command names. startUpload flushes the log cache; when a log file is
 * open it is rotated, so its lines go up in the closed file. Then every file is queued on the
 * "tlog-uploader" thread (UploadHandler2), one upload at a time; each result moves the queue on.
 */
public class LogUploader {
    public static final String TAG = "TLog.LogUploader";
    private static LogUploader instance;

    /** null: LogUploaderImpl uploads */
    BaseLogUploader uploader;
    /** queued files, used on the handler's thread only */
    final List<String> pendingFiles = new ArrayList<String>();
    final Handler handler;
    Map<String, String> uploadParams;
    /** files of the current command, not yet queued */
    private final List<String> files = new ArrayList<String>();
    private volatile boolean networkRequired = false;

    private LogUploader() {
        HandlerThread thread = new HandlerThread("tlog-uploader");
        thread.start();
        handler = new UploadHandler2(this, thread.getLooper());
    }

    public static synchronized LogUploader getInstance(Context context) {
        if (instance == null) {
            instance = new LogUploader();
        }
        return instance;
    }

    public void setCommandParams(Map<String, String> params) {
        uploadParams = params;
    }

    public synchronized void addFilesToUpload(List<String> list) {
        for (String path : list) {
            if (!files.contains(path)) {
                files.add(path);
            }
        }
    }

    public synchronized void setFilePath(String filePath) {
        if (!files.contains(filePath)) {
            files.add(filePath);
        }
    }

    /**
     * true: upload on WIFI only
     */
    public void setNetworkRequired(boolean required) {
        networkRequired = required;
    }

    public synchronized int getFileCount() {
        return files.size();
    }

    public void startUpload() {
        if (!LogCacheManager.getInstance().flush()) {
            onFlushed(false);
        }
    }

    /**
     * On the LogCache thread; ok means a log file is open. Only a waiting upload goes on.
     */
    public void onFlushed(boolean ok) {
        if (getFileCount() == 0) {
            return;
        }
        if (!ok || !LogCacheManager.getInstance().rotate()) {
            queueFiles();
        }
    }

    /**
     * The file that was renamed to path is uploaded under its new name.
     */
    public void onFileRotated(boolean ok, String path) {
        if (ok) {
            String current = new File(path.substring(0, path.lastIndexOf('_')) + ".tlog").getAbsolutePath();
            synchronized (this) {
                for (int i = 0; i < files.size(); i++) {
                    if (new File(files.get(i)).getAbsolutePath().equals(current)) {
                        files.set(i, path);
                    }
                }
            }
        }
        queueFiles();
    }

    private synchronized void queueFiles() {
        for (String path : files) {
            handler.obtainMessage(4, path).sendToTarget();
        }
        files.clear();
    }

    public void clearUploadState() {
        synchronized (this) {
            files.clear();
        }
        handler.removeMessages(2);
        handler.removeMessages(4);
        handler.post(new Runnable() {
            @Override
            public void run() {
                pendingFiles.clear();
            }
        });
    }

    public void notifyResult(String msg, boolean ok, String errCode, String extra) {
        JSONObject data = new JSONObject();
        data.put("content", msg);
        data.put("extra", extra);
        CommandResponder.sendResponse(65534, ok ? "" : msg, errCode, uploadParams, ok, data);
    }

    /**
     * WIFI is needed when the command asked for it; no connection never passes.
     */
    public boolean isUploadAvailable() {
        String type = LogFileUtils.getNetworkType(TLogContext.getContext());
        if ("NONE".equals(type)) {
            return false;
        }
        return !networkRequired || "WIFI".equals(type);
    }

    public void report(int cmd, String msg, JSON data, Map<String, String> params, boolean ok) {
        if (data == null) {
            JSONObject content = new JSONObject();
            content.put("content", msg);
            data = content;
        }
        CommandResponder.sendResponse(cmd, ok ? "" : msg, ok ? "0" : "2", params, ok, data);
    }

    public void onUploadsComplete() {
        networkRequired = false;
    }
}
