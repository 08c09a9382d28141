package com.taobao.tlog.adapter;

import android.util.Log;

import com.taobao.tao.log.LogConfig;
import com.taobao.tao.log.LogFileUtils;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.LogRecord;
import com.taobao.tao.log.TLogContext;
import com.taobao.tao.log.cache.LogCacheManager;
import com.taobao.tao.log.session.LogSession;

/**
 * Entry for callers outside the library. Before TLog is started the line goes to android.util.Log.
 * While a trace session (command 9) runs, records carry its tag and sequence and also go to the
 * trace ring.
 */
public class AdapterForTLog {

    public static void loge(String tag, String msg) {
        LogConfig config = TLogContext.getLogConfig();
        if (config == null) {
            Log.e(tag, msg);
            return;
        }
        if (!config.isLoggable(LogLevel.E, tag)) {
            return;
        }
        LogSession session = LogSession.getInstance();
        String sessionTag = session.getActiveTag();
        String suffix = sessionTag == null ? "" : session.nextSuffix();
        LogCacheManager.getInstance().addLog(newRecord(tag, msg, sessionTag, suffix), "normal");
        if (sessionTag != null) {
            LogCacheManager.getInstance().addLog(newRecord(tag, msg, sessionTag, suffix), "trace");
        }
    }

    private static LogRecord newRecord(String tag, String msg, String prefix, String suffix) {
        LogRecord record = new LogRecord();
        record.logLevel = LogLevel.E;
        record.tag = tag;
        record.processName = "C";
        record.prefix = prefix == null ? "" : prefix;
        record.suffix = suffix;
        record.timestamp = System.currentTimeMillis();
        record.threadId = Thread.currentThread().getId();
        record.args = new String[]{msg};
        record.level = LogFileUtils.estimateRecordSize(record);
        return record;
    }
}
