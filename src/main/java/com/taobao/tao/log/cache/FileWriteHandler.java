/*
 * Runs on the tlog_write thread that LogFileManager.open starts, passing each MSG_WRITE string to
 * LogFileManager.bufferLog so buffering and file writes stay off the LogCache thread; other
 * message codes are ignored.
 */
package com.taobao.tao.log.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FileWriteHandler extends Handler {

    public static final int MSG_WRITE = 1;

    final LogFileManager fileManager;

    FileWriteHandler(LogFileManager manager, Looper looper) {
        super(looper);
        this.fileManager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WRITE: {
                String content = (String) msg.obj;
                fileManager.bufferLog(content);
                break;
            }
        }
    }

}
