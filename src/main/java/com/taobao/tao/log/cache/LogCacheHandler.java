/*
 * Runs on the LogCache thread that LogCacheManager.startRecording creates, so formatting, file
 * opening, flushing and rotation happen off the callers' threads. It shares the manager's
 * cachedBytes counter, handlerThread and logFileManager. It opens the file manager lazily on the
 * first write and passes formatted lines on to that manager's own write thread. Flush and rotate
 * results reach LogUploader, realtime records go to RealtimeUploader and trace records go to
 * TraceLogWriter.
 */
package com.taobao.tao.log.cache;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.LogFileUtils;
import com.taobao.tao.log.LogRecord;
import com.taobao.tao.log.TLogContext;
import com.taobao.tao.log.TLogFileSaveStrategy;
import com.taobao.tao.log.trace.TraceLogWriter;
import com.taobao.tao.log.upload.LogUploader;
import com.taobao.tao.log.upload.RealtimeUploader;

class LogCacheHandler extends Handler {

    public static final int MSG_WRITE = 1;
    public static final int MSG_FLUSH = 2;
    public static final int MSG_ROTATE = 3;
    public static final int MSG_UPLOAD_REALTIME = 4;
    public static final int MSG_SET_PRIORITY = 5;
    public static final int MSG_TRACE = 9;

    final LogCacheManager cacheManager;

    LogCacheHandler(LogCacheManager manager, Looper looper) {
        super(looper);
        this.cacheManager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WRITE: {
                LogRecord record = (LogRecord) msg.obj;
                // record.level holds the record's estimated byte size, which
                // LogCacheManager.addLog added to cachedBytes; subtracting it here marks the
                // record as no longer pending.
                cacheManager.cachedBytes -= record.level;
                String info = cacheManager.formatLog(record);
                // formatLog returns null for a null record or when formatting throws, and such
                // records are dropped.
                if (info != null) {
                    if (cacheManager.logFileManager != null) {
                        cacheManager.logFileManager.write(info);
                    } else {
                        String preFileName = null;
                        // Under MOREFILE the path saved by LogFileManager.open or by its size
                        // roll-over is reused, so writing continues in the last recorded file;
                        // other strategies, or no saved name, build a fresh path.
                        if (TLogContext.getSaveStrategy() == TLogFileSaveStrategy.MOREFILE) {
                            SharedPreferences sharedPreferences = PreferenceManager
                                    .getDefaultSharedPreferences(TLogContext.getContext());
                            preFileName = sharedPreferences.getString("tlog_current_file_name"
                                    + LogFileUtils.getPackageSuffix(TLogContext.getContext()), null);
                            if (TLogContext.isActive()) {
                                Log.i("TLog.LogCache", "The preFileName is : " + preFileName);
                            }
                        }
                        if (!TextUtils.isEmpty(preFileName)) {
                            cacheManager.logFileManager = new LogFileManager(preFileName);
                        } else {
                            cacheManager.logFileManager = new LogFileManager(LogFileUtils.buildLogFilePath(
                                    TLogContext.getContext(), null));
                        }
                        // When the file cannot be opened the LogCache looper quits; addLog and
                        // flush then find the thread dead and send nothing.
                        if (cacheManager.logFileManager.open())
                            cacheManager.logFileManager.write(info);
                        else
                            cacheManager.handler.getLooper().quit();
                    }
                }
                break;
            }
            case MSG_FLUSH: {
                if (cacheManager.logFileManager != null) {
                    cacheManager.logFileManager.flushBuffer();
                    // onFlushed(true) is reported whenever a file manager exists, even when
                    // flushBuffer returns false because the buffer was empty or encryption failed.
                    LogUploader.getInstance(TLogContext.getContext()).onFlushed(true);
                } else {
                    LogUploader.getInstance(TLogContext.getContext()).onFlushed(false);
                }
                break;
            }
            case MSG_TRACE: {
                LogRecord record = (LogRecord) msg.obj;
                TraceLogWriter.getInstance().append(record);
                break;
            }
            case MSG_ROTATE: {
                if (cacheManager.logFileManager != null) {
                    cacheManager.logFileManager.rotate();
                }
                break;
            }
            case MSG_SET_PRIORITY: {
                try {
                    // arg1 carries the new priority for the LogCache thread; an
                    // IllegalArgumentException from setThreadPriority is printed and otherwise
                    // ignored.
                    int priority = msg.arg1;
                    android.os.Process.setThreadPriority(cacheManager.handlerThread.getThreadId(), priority);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                break;
            }
            case MSG_UPLOAD_REALTIME: {
                // Realtime records get the same byte accounting and formatting as file writes, but
                // they go to RealtimeUploader instead of the log file.
                LogRecord realtimeRecord = (LogRecord) msg.obj;
                if (realtimeRecord != null) {
                    cacheManager.cachedBytes -= realtimeRecord.level;
                    String info = cacheManager.formatLog(realtimeRecord);
                    if (info != null) {
                        RealtimeUploader.getInstance().addLog(info);
                    }
                }
            }
        }
    }

}
