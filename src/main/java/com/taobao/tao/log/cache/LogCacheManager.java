/*
 * Turns LogRecord objects into text lines and queues them onto a single lowest-priority LogCache
 * thread, where LogCacheHandler writes, uploads or traces them. startRecording must run before
 * anything is queued; addLog calls it lazily, and it queues a start marker record. cachedBytes
 * tracks the estimated bytes still queued so isCacheFull can report a backlog. release, flush and
 * rotate control the thread and the LogFileManager it opens.
 */
package com.taobao.tao.log.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.taobao.tao.log.LogConstants;
import com.taobao.tao.log.LogFileUtils;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.LogRecord;
import com.taobao.tao.log.upload.RealtimeUploader;

import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 日志缓存管理器，完成日志缓存、落库的工作
 */
public class LogCacheManager {

    private static LogCacheManager instance = new LogCacheManager();
    /**
     * Volatile so addLog can read it without taking the lock held by startRecording.
     */
    private volatile boolean started = false;
    HandlerThread handlerThread;
    Handler handler;
    /**
     * Sum of the estimated sizes of records queued but not yet processed: addLog adds
     * record.level, and LogCacheHandler subtracts it for write and realtime messages. The limit
     * checked against it is 512000 bytes, which is 500 × 1024.
     */
    long cachedBytes = 0;
    private long maxCacheBytes = 512000L;
    /**
     * formatLog, called from LogCacheHandler on the LogCache thread, resets and reuses these
     * builders on every call instead of allocating new ones.
     */
    private StringBuilder logBuilder = new StringBuilder(512);
    private StringBuilder formatBuilder = new StringBuilder(512);
    /**
     * The Formatter appends into formatBuilder, so clearing formatBuilder before each format call
     * discards the previous message.
     */
    private Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    private int threadPriority = android.os.Process.THREAD_PRIORITY_LOWEST;
    LogFileManager logFileManager;

    private LogCacheManager() {
    }

    public static LogCacheManager getInstance() {
        return instance;
    }

    /**
     * Builds one line from these fields separated by SEPARATOR_CHAR: level name, timestamp,
     * process name, prefix and suffix joined by a comma, thread id, and tag. The message follows
     * the tag's separator, and PREFIX_STRING ends the line. A null level leaves its field empty,
     * and any exception, such as a bad format string, makes the method return null.
     */
    final String formatLog(LogRecord record) {
        String info = null;
        try {
            if (record != null) {
                logBuilder.setLength(0);

                if (record.logLevel != null)
                    logBuilder.append(record.logLevel.getName());
                logBuilder.append(LogConstants.SEPARATOR_CHAR);
                logBuilder.append(record.timestamp);
                logBuilder.append(LogConstants.SEPARATOR_CHAR);
                logBuilder.append(record.processName);
                logBuilder.append(LogConstants.SEPARATOR_CHAR);
                logBuilder.append(record.prefix);
                logBuilder.append(",");
                logBuilder.append(record.suffix);
                logBuilder.append(LogConstants.SEPARATOR_CHAR);
                logBuilder.append(record.threadId);
                logBuilder.append(LogConstants.SEPARATOR_CHAR);
                logBuilder.append(record.tag);
                logBuilder.append(LogConstants.SEPARATOR_CHAR);

                // Without a format string the args are joined with single spaces, e.g. {"disk",
                // "full"} gives "disk full"; null args leave the message empty.
                if (TextUtils.isEmpty(record.extra)) {// 普通模式
                    if (record.args != null) {
                        for (int i = 0; i < record.args.length; i++) {
                            logBuilder.append(record.args[i]);
                            if (i != record.args.length - 1)
                                logBuilder.append(" ");
                        }
                    }
                } else {// 格式化模式
                    // extra serves as a java.util.Formatter pattern over args, e.g. extra "%s=%s"
                    // with args {"k", "v"} gives "k=v".
                    formatBuilder.setLength(0);
                    logBuilder.append(formatter.format(record.extra, record.args).toString());
                }
                logBuilder.append(LogConstants.PREFIX_STRING);
                info = logBuilder.substring(0);
            }
        } catch (Exception ee) {
        }
        return info;
    }

    /**
     * Synchronized with a second started check so that concurrent first calls from addLog start
     * only one thread.
     */
    public synchronized void startRecording() {
        if (!started) {
            handlerThread = new HandlerThread("LogCache", threadPriority);
            handlerThread.start();
            handler = new LogCacheHandler(this, handlerThread.getLooper());
            started = true;

            // The marker record goes straight to MSG_WRITE, bypassing addLog's routing, so it
            // always takes the file path; when no LogFileManager exists, handling it opens one.
            Message msg = handler.obtainMessage();
            LogRecord log = new LogRecord();
            log.logLevel = LogLevel.W;
            log.tag = "StartRecordLog";
            log.processName = "C";
            log.prefix = "";
            log.suffix = "";
            log.timestamp = System.currentTimeMillis();
            log.threadId = 0;
            log.args = new String[]{"start to record tlog!"};
            log.level = LogFileUtils.estimateRecordSize(log);

            msg.obj = log;
            msg.what = LogCacheHandler.MSG_WRITE;
            handler.sendMessage(msg);
        }
    }

    /**
     * Records of type "normal" are formatted and sent to the file or the realtime uploader; any
     * other type goes to TraceLogWriter unformatted. type must not be null. Messages are sent only
     * while the LogCache looper thread is alive.
     */
    public void addLog(LogRecord record, String type) {
        if (!started) {
            startRecording();
        }

        if (started && record != null) {
            cachedBytes += record.level;
            if (type.equals("normal")) {//normal log
                recordCount.incrementAndGet();
                Message msg = handler.obtainMessage();
                msg.obj = record;
                // When isUploadAvailable() returns true the record takes the file path
                // (MSG_WRITE); when it returns false the record is formatted and passed to
                // RealtimeUploader.
                if (RealtimeUploader.getInstance().isUploadAvailable()) {
                    if (handler.getLooper().getThread().isAlive()) {
                        msg.what = LogCacheHandler.MSG_WRITE;
                        handler.sendMessage(msg);
                    }
                } else {
                    if (handler.getLooper().getThread().isAlive()) {
                        msg.what = LogCacheHandler.MSG_UPLOAD_REALTIME;
                        handler.sendMessage(msg);
                    }
                }
            } else {
                Message msg = handler.obtainMessage();
                msg.obj = record;
                if (handler.getLooper().getThread().isAlive()) {
                    msg.what = LogCacheHandler.MSG_TRACE;
                    handler.sendMessage(msg);
                }
            }

        }
    }

    public boolean isCacheFull() {
        // The comparison is strictly greater: exactly 512000 pending bytes is not yet full, but
        // 512001 is.
        return cachedBytes > maxCacheBytes;
    }

    /**
     * Only pending writes are removed; quit() discards the rest. A later addLog sees started ==
     * false and starts a new thread, and its first write opens a new file manager.
     */
    public void release() {
        started = false;
        if (handler != null) {
            handler.removeMessages(LogCacheHandler.MSG_WRITE);
            handler.getLooper().quit();
        }
        if (logFileManager != null) {
            logFileManager.close();
            logFileManager = null;
        }
    }

    /**
     * Posted at the front of the queue so it runs before writes already waiting. The outcome is
     * reported through LogUploader.onFlushed. Returns false when there is no LogCache thread.
     */
    public boolean flush() {
        if (handler != null && handler.getLooper().getThread().isAlive()) {
            Message msg = handler.obtainMessage();
            msg.what = LogCacheHandler.MSG_FLUSH;
            handler.sendMessageAtFrontOfQueue(msg);
            return true;
        }
        return false;
    }

    /**
     * Rotates the open log file after the writes already queued. The outcome is reported through
     * LogUploader.onFileRotated. Returns false when there is no open log file.
     */
    public boolean rotate() {
        if (handler != null && logFileManager != null && handler.getLooper().getThread().isAlive()) {
            handler.sendEmptyMessage(LogCacheHandler.MSG_ROTATE);
            return true;
        }
        return false;
    }

    /**
     * Counts the normal records accepted by addLog; trace records are not counted.
     */
    private static AtomicInteger recordCount = new AtomicInteger();
}
