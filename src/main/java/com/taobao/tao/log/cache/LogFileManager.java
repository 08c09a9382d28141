/*
 * Owns one encrypted log file and a tlog_write thread. write() queues text to that thread, where
 * bufferLog collects bytes in a memory buffer; once the next line would overflow it, the buffer is
 * encrypted and appended as a length-prefixed packet. open() must succeed first, since it
 * allocates the buffer, opens or creates the file with its header and starts the thread. writeData
 * moves to a new file when the current one reaches maxFileSize, or under ONEFILE when the stored
 * day end has passed. LogCacheHandler calls flushBuffer and rotate on the LogCache thread and
 * release calls close, all using the same buffer and channel as bufferLog.
 */
package com.taobao.tao.log.cache;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.LogConstants;
import com.taobao.tao.log.LogFileUtils;
import com.taobao.tao.log.MonitorReporter;
import com.taobao.tao.log.TLogContext;
import com.taobao.tao.log.TLogFileSaveStrategy;
import com.taobao.tao.log.upload.LogUploader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class LogFileManager {

    /**
     * Capacity of the in-memory buffer, 50 << 10 = 51200 bytes; it is static, so when open()
     * divides it the change affects every instance.
     */
    private static int maxBufferSize = 50 << 10;//50k
    private FileChannel fileChannel;
    private File currentFile;
    private RandomAccessFile randomAccessFile;
    /**
     * -1 means not loaded yet; open() reads it once from LogFileUtils.getMaxFileSize, and every
     * instance shares the value.
     */
    private static long maxFileSize = -1;
    /**
     * Allocated by open(); bytes 0 to position() are plaintext lines waiting to be encrypted, and
     * rewind() empties it.
     */
    private ByteBuffer buffer;
    private HandlerThread writeThread;
    /**
     * Created at the end of a successful open(), so write() drops content until then and bufferLog
     * never sees an unallocated buffer.
     */
    private Handler writeHandler;
    private String filePath;

    /**
     * @param filePath 日志文件路径
     */
    protected LogFileManager(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Writes the packet header at offset 0 of a new or reset file. A short write is retried once,
     * and force(true) pushes content and metadata to storage only after a full write.
     */
    private void writeHeader(FileChannel fc) {
        byte[] header = LogFileUtils.buildPacketHeader();//file header
        try {
            fc.position(0);
            int result = fc.write(ByteBuffer.wrap(header));
            if (result != header.length) {
                MonitorReporter.recordEvent("tlog_monitor_module", "write_failed", "3", "header = " + header.length + "  result = " + result);
                fc.position(0);
                fc.write(ByteBuffer.wrap(header));
            } else {
                MonitorReporter.recordCount("tlog_monitor_module", "write_sucessed", "");
                fc.force(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one encrypted packet, first switching files when needed: a ONEFILE day that has
     * passed, a full file, or a file that no longer exists behind a closed channel. The new file
     * gets the same name prefix and a header, and trimLogFiles is called with that prefix. An
     * IOException is reported to MonitorReporter and the packet is not written.
     */
    private void writeData(byte[] data) {
        try {
            if (data != null) {
                if (TLogContext.getSaveStrategy() == TLogFileSaveStrategy.ONEFILE) {//ONE FILE存储策略
                    long currentTime = System.currentTimeMillis();
                    // getMaxLogAge() holds the end of the current day, set below via
                    // getTodayEndMillis, so once it is in the past the file is switched to a new
                    // path with the same prefix.
                    if (TLogContext.getMaxLogAge() < currentTime) {//已经到第二天了
                        fileChannel.close();
                        randomAccessFile.close();
                        File oldFile = currentFile;
                        String fileNamePrefix = LogFileUtils.getFileNamePrefix(oldFile.getName());//获得文件名的前缀
                        String newPath = LogFileUtils.buildLogFilePath(TLogContext.getContext(), fileNamePrefix);
                        if (TextUtils.isEmpty(newPath)) {
                            return;
                        }
                        //创建新的文件，并写文件头
                        currentFile = new File(newPath);
                        if (!currentFile.exists()) {
                            boolean createStatus = createFile(currentFile);
                            if (!createStatus) return;
                            LogFileUtils.trimLogFiles(fileNamePrefix);
                            randomAccessFile = new RandomAccessFile(currentFile, "rwd");
                            fileChannel = randomAccessFile.getChannel();
                            writeHeader(fileChannel);
                            TLogContext.setMaxLogAge(LogFileUtils.getTodayEndMillis());
                        }
                    }
                }
                // currentFile.length() counts the header and the packets already on disk; e.g. if
                // maxFileSize were 10485760, a file of that length rolls over before this packet
                // is written. Under ONEFILE the full file is deleted rather than kept.
                if (currentFile != null && currentFile.length() >= maxFileSize) {
                    fileChannel.close();
                    randomAccessFile.close();
                    if (TLogContext.getSaveStrategy() == TLogFileSaveStrategy.ONEFILE) {//ONE FILE存储策略：删除当前文件
                        currentFile.delete();
                    }
                    File oldFile = currentFile;
                    String fileNamePrefix = LogFileUtils.getFileNamePrefix(oldFile.getName());//获得文件名的前缀
                    String newPath = LogFileUtils.buildLogFilePath(TLogContext.getContext(), fileNamePrefix);
                    if (TLogContext.isActive()) {
                        Log.i("TLog.LogFileManager", "Create new File and the new file name is : " + newPath);
                    }
                    if (TextUtils.isEmpty(newPath)) {
                        return;
                    }
                    currentFile = new File(newPath);
                    boolean createStatus = createFile(currentFile);
                    if (createStatus) {
                        LogFileUtils.trimLogFiles(fileNamePrefix);
                        randomAccessFile = new RandomAccessFile(currentFile, "rwd");
                        fileChannel = randomAccessFile.getChannel();
                        writeHeader(fileChannel);
                        // The new path is saved under the same per-package preferences key that
                        // LogCacheHandler reads, so a later LogFileManager reopens this file.
                        if (TLogContext.getSaveStrategy() == TLogFileSaveStrategy.MOREFILE) {//MORE FILE存储策略
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(TLogContext.getContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            if (currentFile != null) {
                                editor.putString("tlog_current_file_name" + LogFileUtils.getPackageSuffix(TLogContext.getContext()), currentFile.getAbsolutePath());
                                editor.apply();
                            }
                        }
                        // position is the offset before the packet; truncating back to it removes
                        // a partly written packet before the single retry, and again if the retry
                        // also falls short.
                        long position = fileChannel.position();
                        int dataLength = data.length;
                        int writeLength = fileChannel.write(ByteBuffer.wrap(data));
                        if (dataLength != writeLength) {//写入长度和数据长度不一致，需要移除写入
                            fileChannel.truncate(position);
                            writeLength = fileChannel.write(ByteBuffer.wrap(data));
                            if (writeLength != dataLength) {
                                fileChannel.truncate(position);
                                MonitorReporter.recordEvent("tlog_monitor_module", "write_failed", "1", "dataLength = " + dataLength + "  writeLength = " + writeLength);
                            } else {
                                MonitorReporter.recordCount("tlog_monitor_module", "write_sucessed", "");
                            }
                        } else {
                            MonitorReporter.recordCount("tlog_monitor_module", "write_sucessed", "");
                        }
                    }
                } else {
                    // Recreates the file only when it no longer exists on disk and the channel is
                    // already closed.
                    if (!currentFile.exists() && !fileChannel.isOpen()) {
                        File oldFile = currentFile;
                        String fileNamePrefix = LogFileUtils.getFileNamePrefix(oldFile.getName());//获得文件名的前缀
                        String newPath = LogFileUtils.buildLogFilePath(TLogContext.getContext(), fileNamePrefix);
                        if (TextUtils.isEmpty(newPath)) {
                            return;
                        }
                        currentFile = new File(newPath);
                        boolean createStatus = createFile(currentFile);
                        if (!createStatus) return;
                        LogFileUtils.trimLogFiles(fileNamePrefix);
                        randomAccessFile = new RandomAccessFile(currentFile, "rwd");
                        fileChannel = randomAccessFile.getChannel();
                        writeHeader(fileChannel);
                    }
                    long position = fileChannel.position();
                    int dataLength = data.length;
                    int writeLength = fileChannel.write(ByteBuffer.wrap(data));
                    // In this path a short write is not retried: the partial bytes are truncated
                    // away and the failure is reported.
                    if (dataLength != writeLength) {//写入长度和数据长度不一致，需要移除写入
                        fileChannel.truncate(position);
                        MonitorReporter.recordEvent("tlog_monitor_module", "write_failed", "1", "dataLength = " + dataLength + "  writeLength = " + writeLength);
                    } else {
                        MonitorReporter.recordCount("tlog_monitor_module", "write_sucessed", "");
                    }
                }
            }
        } catch (IOException e) {
            MonitorReporter.recordEvent("tlog_monitor_module", "write_failed", "2", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Creates missing parent directories and then the file, and returns true only when both steps
     * succeed. An existing file yields false because createNewFile returns false, and a null file
     * also yields false.
     */
    private boolean createFile(File file) {
        boolean createStatus = true;
        if (file != null) {
            File parentDir = file.getParentFile();
            if (!parentDir.exists()) {
                createStatus &= parentDir.mkdirs();
            }
            if (createStatus) {
                try {
                    createStatus = createStatus & file.createNewFile();
                    MonitorReporter.recordStatus("tlog_monitor_module", "file_create_successed", "");
                } catch (IOException e) {
                    createStatus = false;
                    MonitorReporter.recordSimpleEvent("tlog_monitor_module", "file_create_failed", file.getAbsolutePath(), e.getMessage());
                    e.printStackTrace();
                }
            } else {
                MonitorReporter.recordSimpleEvent("tlog_monitor_module", "file_create_failed", file.getAbsolutePath(), "Directory create failed");
            }
        } else {
            createStatus = false;
        }
        return createStatus;
    }

    /**
     * Runs on the tlog_write thread for each queued line, and keeps nothing when content is empty
     * or no log config is set. Content is encoded with the platform default charset. Worked case
     * with maxBufferSize 51200: a buffer at 51000 plus a 300-byte line gives 51300 > 51200, so the
     * 51000 bytes are encrypted and written as one packet, the buffer is emptied, and the line
     * becomes its first content.
     */
    final void bufferLog(String content) {
        if (TextUtils.isEmpty(content)) return;
        byte[] contentBytes = content.getBytes();
        if (TLogContext.getLogConfig() != null) {
            if (buffer.position() + contentBytes.length <= maxBufferSize) {//将要写入的内容存入buffer中之后，buffer的大小没有超出最大buffer
                long position = 0;
                try {
                    position = buffer.position();
                    buffer.put(contentBytes);
                } catch (BufferOverflowException e) {
                    e.printStackTrace();
                    Log.e("TLog.LogFileManager", "position is : " + position + "  and contentBytes.length is " + contentBytes.length);
                }
            } else {//把Buffer里的内容加密并写入文件
                byte[] out = new byte[buffer.position()];
                System.arraycopy(buffer.array(), 0, out, 0, buffer.position());
                byte[] encryptedData = TLogContext.getLogConfig().encrypt(out);
                if (encryptedData != null) {
                    // Packet layout: the bytes from intToBytes of the ciphertext length, followed
                    // by the ciphertext, which is the same framing flushBuffer writes.
                    byte[] encryptDatalen = LogFileUtils.intToBytes(encryptedData.length);
                    byte[] packetbyte = new byte[encryptDatalen.length + encryptedData.length];
                    for (int i = 0; i < encryptDatalen.length; i++) {
                        packetbyte[i] = encryptDatalen[i];
                    }
                    for (int i = 0; i < encryptedData.length; i++) {
                        packetbyte[i + encryptDatalen.length] = encryptedData[i];
                    }
                    writeData(packetbyte);
                } else {
                    if (TLogContext.isActive()) {
                        Log.e("TLog.LogFileManager", "日志加密失败");
                    }
                }
                ((Buffer) buffer).rewind();
                // The rewind just above empties the buffer whether or not encryption succeeded, so
                // when encryption fails the buffered lines are discarded.
                if (buffer.position() + contentBytes.length <= maxBufferSize) {
                    try {
                        buffer.put(contentBytes);
                    } catch (BufferOverflowException e) {
                    }
                } else {//单行大量日志处理方式
                    // A single line larger than the whole buffer, e.g. 60000 bytes against 51200,
                    // is encrypted and written alone as its own packet without passing through the
                    // buffer.
                    byte[] encryptedData1 = TLogContext.getLogConfig().encrypt(contentBytes);
                    if (encryptedData1 != null) {
                        byte[] encryptDatalen1 = LogFileUtils.intToBytes(encryptedData1.length);
                        byte[] packetbyte1 = new byte[encryptDatalen1.length + encryptedData1.length];
                        for (int i = 0; i < encryptDatalen1.length; i++) {
                            packetbyte1[i] = encryptDatalen1[i];
                        }
                        for (int i = 0; i < encryptedData1.length; i++) {
                            packetbyte1[i + encryptDatalen1.length] = encryptedData1[i];
                        }
                        writeData(packetbyte1);
                    } else {
                        if (TLogContext.isActive()) {
                            Log.e("TLog.LogFileManager", "日志加密失败");
                        }
                    }
                }
            }
        }
    }

    /**
     * Flushes the buffered lines into the file before closing, so text still in memory reaches the
     * file on a normal close.
     */
    public void close() {
        try {
            if (fileChannel != null) {
                flushBuffer();
                fileChannel.close();
            }
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        } catch (IOException e) {
            Log.i("TLog.LogFileManager", "Close the outputStream failed!");
        }
    }

    /**
     * Only queues the content; the bytes reach the buffer later on the tlog_write thread, in send
     * order. Content is dropped silently before open() succeeds or after that thread dies.
     */
    public void write(String content) {
        if (writeHandler != null && writeHandler.getLooper().getThread().isAlive()) {
            Message msg = writeHandler.obtainMessage();
            msg.what = FileWriteHandler.MSG_WRITE;
            msg.obj = content;
            writeHandler.sendMessage(msg);
        }
    }

    /**
     * Returns false, with no thread started, when the path is empty, maxFileSize does not load as
     * a positive value, the file cannot be created, or an IOException occurs.
     */
    protected boolean open() {
        if (TextUtils.isEmpty(filePath)) return false;
        try {
            if (maxFileSize <= 0) {
                maxFileSize = LogFileUtils.getMaxFileSize(TLogContext.getContext());
            }
            if (maxFileSize <= 0) {
                return false;
            }
            if (TLogContext.enabled) {
                buffer = ByteBuffer.allocate(maxBufferSize);
            } else {
                // When TLogContext.enabled is false the shared maxBufferSize itself is divided,
                // e.g. 51200 becomes 10240, and bufferLog then uses that smaller limit.
                buffer = ByteBuffer.allocate(maxBufferSize /= 5);
            }
            boolean createStatus = true;
            currentFile = new File(filePath);
            // An existing file is kept only when its first four bytes equal HEADER_MAGIC and its
            // fifth byte is 5, and writing then appends at its end. Otherwise it is deleted and
            // recreated with a fresh header.
            if (currentFile.exists()) {//文件存在
                FileInputStream fis = new FileInputStream(currentFile);
                BufferedInputStream bis = new BufferedInputStream(fis);
                byte[] head = new byte[5];
                bis.read(head);
                boolean hasError = false;
                for (int i = 0; i < 5; i++) {
                    if (i >= 4) {//最后一位，比较version的大小
                        if (head[i] != 5) {
                            hasError = true;
                        }
                        bis.close();
                        fis.close();
                        break;
                    } else {
                        if (LogConstants.HEADER_MAGIC[i] != head[i]) {
                            hasError = true;
                            break;
                        }
                    }
                }

                if (hasError) {
                    currentFile.delete();
                    createStatus = createFile(currentFile);
                    if (createStatus) {
                        randomAccessFile = new RandomAccessFile(currentFile, "rwd");
                        fileChannel = randomAccessFile.getChannel();
                        writeHeader(fileChannel);
                    } else {
                        return false;
                    }
                } else {
                    randomAccessFile = new RandomAccessFile(currentFile, "rwd");
                    fileChannel = randomAccessFile.getChannel();
                    fileChannel.position(randomAccessFile.length());
                }
            } else {//文件不存在
                // A new file also leads to a trimLogFiles call with its name prefix before the
                // file is opened.
                createStatus = createFile(currentFile);
                if (!createStatus) return false;
                String currentFileName = currentFile.getName();
                if (!TextUtils.isEmpty(currentFileName)) {
                    LogFileUtils.trimLogFiles(LogFileUtils.getFileNamePrefix(currentFileName));
                }
                randomAccessFile = new RandomAccessFile(currentFile, "rwd");
                fileChannel = randomAccessFile.getChannel();
                writeHeader(fileChannel);
            }
            // Under MOREFILE the opened path is saved so that LogCacheHandler reuses this file on
            // the next start.
            if (TLogContext.getSaveStrategy() == TLogFileSaveStrategy.MOREFILE) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(TLogContext.getContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (currentFile != null) {
                    editor.putString("tlog_current_file_name" + LogFileUtils.getPackageSuffix(TLogContext.getContext()), currentFile.getAbsolutePath());
                    editor.apply();
                }
            }
            writeThread = new HandlerThread("tlog_write");
            writeThread.start();
            writeHandler = new FileWriteHandler(this, writeThread.getLooper());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Renames the current file to name_<millis>.tlog in the same directory, e.g. app.tlog becomes
     * app_<millis>.tlog, so the name must contain .tlog. close() then flushes the buffer; on Linux
     * the open channel still refers to the renamed file, so those lines land in the rotated file.
     * A fresh file with a header then takes the original path, and onFileRotated reports the
     * rename result and the target path.
     */
    public void rotate() {
        String parentPath = currentFile.getParent();
        String fileName = currentFile.getName();
        fileName = fileName.substring(0, fileName.lastIndexOf(".tlog"));
        String targetPath = parentPath + File.separator + fileName + "_" + System.currentTimeMillis() + ".tlog";
        File target = new File(targetPath);
        boolean rotateStatus = currentFile.renameTo(target);
        try {
            close();
            if (!currentFile.exists()) {
                createFile(currentFile);
                LogFileUtils.trimLogFiles(LogFileUtils.getFileNamePrefix(currentFile.getName()));
                randomAccessFile = new RandomAccessFile(currentFile, "rwd");
                fileChannel = randomAccessFile.getChannel();
                // Clears any bytes close() could not flush, so the new file starts with an empty
                // buffer.
                if (buffer.position() != 0) {
                    ((Buffer) buffer).rewind();
                }
                writeHeader(fileChannel);
                LogUploader.getInstance(TLogContext.getContext()).onFileRotated(rotateStatus, targetPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUploader.getInstance(TLogContext.getContext()).onFileRotated(false, currentFile.getAbsolutePath());
        }
    }

    /**
     * Encrypts whatever is buffered, appends it as one length-prefixed packet, forces it to
     * storage and empties the buffer. Returns false when there is no channel, no log config, an
     * empty buffer, an encryption failure (the buffer is then kept) or any exception.
     */
    public boolean flushBuffer() {
        boolean flushStatus = true;
        try {
            if (fileChannel != null) {
                if (TLogContext.getLogConfig() != null) {
                    if (TLogContext.isActive()) {
                        Log.i("TLog.LogFileManager", "flushBuffer and the length of bytebuffer is : " + buffer.position());
                    }
                    if (buffer.position() > 0) {
                        byte[] out = new byte[buffer.position()];
                        System.arraycopy(buffer.array(), 0, out, 0, buffer.position());
                        byte[] encryptedData = TLogContext.getLogConfig().encrypt(out);
                        if (encryptedData != null) {
                            byte[] encryptDatalen = LogFileUtils.intToBytes(encryptedData.length);
                            fileChannel.write(ByteBuffer.wrap(encryptDatalen));
                            fileChannel.write(ByteBuffer.wrap(encryptedData));
                            fileChannel.force(true);
                            ((Buffer) buffer).rewind();
                        } else {
                            if (TLogContext.isActive()) {
                                Log.i("TLog.LogFileManager", "日志加密失败");
                            }
                            return false;
                        }
                    } else {
                        flushStatus = false;
                    }
                } else {
                    flushStatus = false;
                }
            } else {
                flushStatus = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            flushStatus = false;
        }
        return flushStatus;
    }

    /**
     * Closes the channel and the file if the object is collected without close(); buffered lines
     * are not flushed here.
     */
    @Override
    protected void finalize() {
        try {
            if (fileChannel != null)
                fileChannel.close();
            if (randomAccessFile != null)
                randomAccessFile.close();
            super.finalize();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
