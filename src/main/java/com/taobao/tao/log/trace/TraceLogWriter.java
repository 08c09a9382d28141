/*
 * Buffers log records in memory and writes them, formatted and encrypted, to a dated assist_data
 * file. append opens the file on first use and adds each record to a buffer capped at 300 records
 * and 300 KB of record.level values. It flushes at once for records whose processName is "F".
 * flush rotates to a new file after the day's end time, writes each record as a length prefix plus
 * ciphertext, sends "D" records to separate memory_data files, then empties the buffer. All state
 * lives in the one static instance.
 */
package com.taobao.tao.log.trace;

import android.text.TextUtils;

import com.taobao.tao.log.LogConfig;
import com.taobao.tao.log.LogConstants;
import com.taobao.tao.log.LogFileUtils;
import com.taobao.tao.log.LogRecord;
import com.taobao.tao.log.TLogContext;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class TraceLogWriter {

    private static TraceLogWriter instance = new TraceLogWriter();

    private File logFile;
    private FileOutputStream fileStream;
    private BufferedOutputStream bufferedStream;

    /**
     * Holds buffered records oldest first; eviction removes index 0 and flush clears the whole
     * list.
     */
    private List<LogRecord> pendingRecords = new ArrayList<LogRecord>(maxRecords);
    /**
     * Cap on the sum of record.level over buffered records: 300 * 1024 = 307200.
     */
    private static int maxMemoryBytes = 300 * 1024;
    private StringBuilder lineBuilder = new StringBuilder(512);
    /**
     * Modulus for readIndex and writeIndex. With both starting at 0, the 300th buffered record
     * brings writeIndex back onto readIndex.
     */
    private static int maxRecords = 300;
    /**
     * Read from LogFileUtils when the file is opened. A negative value keeps the writer closed,
     * and flush recreates the file once its length reaches this value.
     */
    private static long maxFileSize;
    private int memoryUsedBytes = 0;
    private boolean memoryFull = false;
    private int readIndex = 0;
    private int writeIndex = 0;
    /**
     * End of the current day in milliseconds, set whenever a file is opened; flush starts a new
     * file once the clock passes it.
     */
    private long nextRotateTime = -1;
    private boolean fileReady = false;
    private StringBuilder formatBuilder = new StringBuilder(512);;

    /**
     * formatter writes into formatBuilder, which formatRecord empties before each use so the
     * result holds only that record's message.
     */
    private Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    public static TraceLogWriter getInstance() {
        return instance;
    }

    private TraceLogWriter() {
    }

    /**
     * Builds one line: level name, timestamp, process name, prefix and suffix joined by a comma,
     * thread id, tag and message, each followed by SEPARATOR_CHAR, then PREFIX_STRING. With no
     * extra the args are joined by spaces, e.g. {"a", 1} gives "a 1"; otherwise extra is a
     * Formatter pattern applied to args. Returns null for a null record or when formatting throws.
     */
    private String formatRecord(LogRecord logRecord) {
        String format = null;
        try {
            if (logRecord != null) {
                lineBuilder.setLength(0);
                if (logRecord.logLevel != null) {
                    lineBuilder.append(logRecord.logLevel.getName());
                }
                lineBuilder.append(LogConstants.SEPARATOR_CHAR).append(logRecord.timestamp).append(LogConstants.SEPARATOR_CHAR)
                        .append(logRecord.processName).append(LogConstants.SEPARATOR_CHAR).append(logRecord.prefix).append(",").append(logRecord.suffix)
                        .append(LogConstants.SEPARATOR_CHAR);
                lineBuilder.append(logRecord.threadId).append(LogConstants.SEPARATOR_CHAR).append(logRecord.tag).append(LogConstants.SEPARATOR_CHAR);
                if (TextUtils.isEmpty(logRecord.extra)) {
                    if (logRecord.args != null) {
                        for (int i = 0; i < logRecord.args.length; i++) {
                            lineBuilder.append(logRecord.args[i]);
                            if (i != logRecord.args.length - 1) {
                                lineBuilder.append(" ");
                            }
                        }
                    }
                } else {
                    formatBuilder.setLength(0);
                    lineBuilder.append(formatter.format(logRecord.extra, logRecord.args).toString());
                }
                lineBuilder.append(LogConstants.PREFIX_STRING);
                format = lineBuilder.substring(0);
            }
        } catch (Exception e) {
        }
        return format;
    }

    /**
     * Creates the directory if missing. When it holds ten or more entries, deletes the one oldest
     * by modification time, so each call removes at most one.
     */
    private void pruneOldFiles(String path) {
        if (path != null) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] files = file.listFiles();
            if (files.length >= 10) {
                int index = indexOfOldestFile(files);
                if (index >= 0) {
                    files[index].delete();
                }
            }
        }
    }

    /**
     * Returns -1 for a null or empty array. Only a strictly older file replaces the current pick,
     * so ties keep the earlier index, e.g. times 5, 3, 3 give 1.
     */
    private int indexOfOldestFile(File[] files) {
        int index = -1;
        File old = null;
        if (files != null && files.length > 0) {
            index = 0;
            old = files[0];
            for (int i = 1; i < files.length; i++) {
                long cha = old.lastModified() - files[i].lastModified();
                if (cha > 0) {
                    index = i;
                    old = files[i];
                }
            }
        }
        return index;
    }

    /**
     * 将记录写入缓冲区 缓冲区满后移除缓冲区内最早的记录
     */
    private void addToMemoryBuffer(LogRecord record) {
        try {
            // 记录为null || 单条记录大于缓冲区大小则放弃
            if (record != null && record.level <= maxMemoryBytes) {
                // Evicts the oldest record, then recurses until the new record fits. Indices
                // wrap modulo maxRecords, so 299 + 1 becomes 0.
                if (memoryFull || (memoryUsedBytes + record.level) > maxMemoryBytes) {
                    // Example: 307000 bytes used plus a 500-byte record exceeds 307200, so the
                    // oldest record, say 400 bytes, goes and 306600 remains; the retry then fits
                    // at 307100. The recursion ends because each pass removes one record and the
                    // record alone never exceeds the cap.
                    LogRecord recordRead = pendingRecords.remove(0);
                    readIndex = (readIndex + 1) % maxRecords;
                    memoryUsedBytes = memoryUsedBytes - recordRead.level;
                    memoryFull = false;
                    addToMemoryBuffer(record);
                } else {
                    memoryUsedBytes += record.level;
                    pendingRecords.add(record);
                    writeIndex = (writeIndex + 1) % maxRecords;
                    // Equal indices after an addition mean maxRecords records are held, so the
                    // next add evicts one first even if bytes remain.
                    if (readIndex == writeIndex) {
                        memoryFull = true;
                    } else {
                        memoryFull = false;
                    }
                }// end full check
            } // end record check
        } catch (Exception e) {
        }
    }

    /**
     * 打开日志写入流
     */
    private boolean ensureFileOpen() {
        // Does work only until one open succeeds; a failure leaves fileReady false so the next
        // append tries again.
        if (!fileReady) {
            try {
                maxFileSize = LogFileUtils.getMaxFileSize(TLogContext.getContext());
                if (maxFileSize < 0) {
                    return false;
                }
                String fileName = "assist_data_" + LogFileUtils.getCurrentDateString() + ".tlog";
                File dir = new File(TLogContext.getAssistDataDir());
                logFile = new File(dir, fileName);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Only a newly created file gets the packet header and triggers
                // LogFileUtils.deleteExcessFiles with a limit of 3. An existing file for today is
                // appended to as is.
                if (!logFile.exists()) {
                    logFile.createNewFile();
                    fileStream = new FileOutputStream(logFile, true);
                    bufferedStream = new BufferedOutputStream(fileStream);
                    bufferedStream.write(LogFileUtils.buildPacketHeader());
                    LogFileUtils.deleteExcessFiles(TLogContext.getAssistDataDir(), "assist_data", 3);
                } else {
                    // append
                    fileStream = new FileOutputStream(logFile, true);
                    bufferedStream = new BufferedOutputStream(fileStream);
                }
                nextRotateTime = LogFileUtils.getTodayEndMillis();
                fileReady = true;
            } catch (Exception e) {
                e.printStackTrace();
                fileReady = false;
            }
        }
        return fileReady;
    }

    /**
     * Writes one record to its own memory_data file in the ext data directory, as header,
     * ciphertext length and encrypted content. Failures are ignored.
     */
    private void writeSingleRecordFile(LogRecord record) {
        // The name carries the current millisecond, so createNewFile fails only on a
        // same-millisecond clash, and then nothing is written.
        if (record != null) {
            try {
                File parent = new File(TLogContext.getExtDataDir());
                pruneOldFiles(TLogContext.getExtDataDir());
                String dName = "memory_data" + System.currentTimeMillis() + "_" + LogFileUtils.getCurrentDateString() + ".tlog";
                File extDataFile = new File(parent, dName);
                if (extDataFile.createNewFile()) {
                    FileOutputStream fos = new FileOutputStream(extDataFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    try {
                    // header
                    bos.write(LogFileUtils.buildPacketHeader());
                    String content = formatRecord(record);
                    byte[] go = content.getBytes();
                    LogConfig logConfig = TLogContext.getLogConfig();
                    byte[] encryptedGo = logConfig.encrypt(go);
                    if (encryptedGo != null) {
                        byte[] length = LogFileUtils.intToBytes(encryptedGo.length);
                        bos.write(length);
                        bos.write(encryptedGo);
                        bos.flush();
                    }
                    } finally {
                        bos.close();
                        fos.close();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 添加日志记录
     */
    public void append(LogRecord record) {
        if (!ensureFileOpen()) {
            return;
        }
        if (record != null) {
            addToMemoryBuffer(record);
            String pName = record.processName;
            // A record from process "F" flushes the whole buffer at once; others wait for a later
            // flush.
            if (pName.equals("F")) {
                flush();
            }
        }
    }

    /**
     * Returns false when no file is open or anything throws. After a throw the buffer is kept, so
     * records already written may be written again next time.
     */
    public boolean flush() {
        try {
            if (!fileReady) {
                return false;
            }
            LogConfig logConfig = TLogContext.getLogConfig();
            long nowMS = System.currentTimeMillis();
            // Past the day's end the current stream is closed and a new dated file is opened with
            // a header, as ensureFileOpen does for a new file.
            if (nextRotateTime < nowMS) {
                // 重置流
                if (bufferedStream != null) {
                    bufferedStream.close();
                    fileStream.close();
                }
                String fileName = "assist_data_" + LogFileUtils.getCurrentDateString() + ".tlog";
                logFile = new File(TLogContext.getAssistDataDir(), fileName);
                logFile.createNewFile();
                fileStream = new FileOutputStream(logFile, true);
                bufferedStream = new BufferedOutputStream(fileStream);
                bufferedStream.write(LogFileUtils.buildPacketHeader());
                LogFileUtils.deleteExcessFiles(TLogContext.getAssistDataDir(), "assist_data", 3);
                nextRotateTime = LogFileUtils.getTodayEndMillis();
            }
            // With no LogConfig the loop does not run, yet the buffer is still cleared below.
            for (int i = 0; i < pendingRecords.size() && logConfig != null; i++) {
                LogRecord logRecord = pendingRecords.get(i);
                if (logRecord != null) {
                    String pName = logRecord.processName;
                    // Records from process "D" never reach the main file. Those with args each go
                    // to their own memory_data file, and those without are skipped.
                    if (pName.equals("D")) {
                        if (logRecord.args != null) {
                            writeSingleRecordFile(logRecord);
                        }
                        continue;
                    }
                    String encrpt = formatRecord(logRecord);
                    if (encrpt != null) {
                        byte[] go = encrpt.getBytes();
                        byte[] encryptedGo = logConfig.encrypt(go);
                        if (encryptedGo != null) {
                            byte[] length = LogFileUtils.intToBytes(encryptedGo.length);
                            // 文件超过上限则重建
                            if (logFile != null && logFile.length() >= maxFileSize) {
                                bufferedStream.close();
                                fileStream.close();
                                logFile.delete();
                                logFile.createNewFile();
                                fileStream = new FileOutputStream(logFile, true);
                                bufferedStream = new BufferedOutputStream(fileStream);
                                bufferedStream.write(LogFileUtils.buildPacketHeader());
                                LogFileUtils.deleteExcessFiles(TLogContext.getAssistDataDir(), "assist_data", 3);
                            }
                            // write
                            bufferedStream.write(length);
                            bufferedStream.write(encryptedGo);
                            bufferedStream.flush();
                        }
                    }
                }
            }// end for
             // 清空列表
            pendingRecords.clear();
            // 重置
            memoryUsedBytes = 0;
            writeIndex = 0;
            readIndex = 0;
            memoryFull = false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
