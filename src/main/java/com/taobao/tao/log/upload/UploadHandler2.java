package com.taobao.tao.log.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.tao.log.CommandResponder;
import com.taobao.tao.log.Logger;

import java.io.File;

/**
 * Runs on the owner's looper. Message 3 cancels, 4 queues a file and then asks for 2, and 2
 * uploads the head of the queue.
 */
class UploadHandler2 extends Handler {
    final LogUploader owner;

    UploadHandler2(LogUploader owner,Looper looper)
    {
        super(looper);
        this.owner=owner;
    }

    @Override
    public void handleMessage(Message msg) {
        String filePath = "";
        switch (msg.what) {
            // Cancels through owner.uploader if one is set, otherwise through LogUploaderImpl, and
            // reports code "5" in both cases.
            case 3:
                if (owner.uploader != null) {
                    owner.uploader.cancelUpload();
                } else {
                    LogUploaderImpl.getInstance().cancelUpload();
                    Logger.info(LogUploader.TAG, "Cancel : the mCurrentUploadFileInfo is null !");
                }
                owner.clearUploadState();
                owner.notifyResult("网络状态变更，不符合上传日志条件停止上传！", false, "5", "");
                break;
            case 4:
                filePath = (String) msg.obj;
                owner.pendingFiles.add(filePath);
                // Going through the handler means the upload itself runs in a later message, after
                // this one has returned.
                owner.handler.sendEmptyMessage(2);
                break;
            case 2:
                if (owner.isUploadAvailable()) {

                    if (owner.pendingFiles.size() > 0) {
                        // skip pending files that are missing or empty
                        while (owner.pendingFiles.size() > 0) {
                            filePath = owner.pendingFiles.get(0);

                            File file = new File(filePath);

                            // The loop stops at the first file that exists and is non-empty. Each
                            // missing or empty file is reported with code "4", dropped from the
                            // queue, and deleted.
                            if (file.exists() && file.length() != 0) {
                                break;
                            } else {
                                CommandResponder.sendResponse(65534,
                                        "the size of " + filePath
                                                + " is 0 or the file isn't exists!", "4", owner.uploadParams, false, null);
                            }
                            owner.pendingFiles.remove(0);
                            file.delete();
                        }

                        if (owner.pendingFiles.size() != 0) {
                            owner.report(65534, "开始上传Log文件 ：" + filePath, null, owner.uploadParams, true);

                            if (owner.uploader != null) {
                                owner.uploader.uploadFile(filePath, new UploadRecord(owner, filePath));
                            } else {
                                LogUploaderImpl.getInstance().setExtras(owner.uploadParams)
                                        .uploadFile(filePath, new UploadRecord(owner, filePath));
                            }

                            // The entry is dropped as soon as uploadFile returns. The upload's
                            // listener posts another 2 for the next file.
                            owner.pendingFiles.remove(0);
                            Logger.info(LogUploader.TAG, "Current upload task has finished and to upload next --> "
                                    + " " + filePath);
                        }
                    } else {
                        // An empty queue counts as success, reported with code "0".
                        owner.notifyResult("日志文件上传完毕！", true, "0", "");
                        owner.onUploadsComplete();
                    }
                } else {
                    // Also reports code "5", but only clears state; no upload is cancelled here.
                    owner.clearUploadState();
                    owner.notifyResult("网路状态不符合上传条件！", false, "5", "");
                }
                break;
            default:
                break;
        }
    }
}
