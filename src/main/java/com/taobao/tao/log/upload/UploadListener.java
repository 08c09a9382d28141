/*
 * Turns uploader task results into reports on the UploadRecord's LogUploader. Callbacks of other
 * types are ignored, as are progress, suspend and resume events. Success and failure both post
 * message 2 to the source's handler, so processing goes on whatever the outcome.
 */
package com.taobao.tao.log.upload;

import com.alibaba.fastjson.JSONObject;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderException;
import com.uploader.export.IUploaderTask;

/**
 * Receives uploader task events. Success and failure are reported for the file and the owner's
 * handler is asked for the next file.
 */
class UploadListener implements ITaskListener {
	UploadCallback callback;
	final LogUploaderImpl uploader;

	UploadListener(LogUploaderImpl uploader, UploadCallback callback) {
		this.uploader = uploader;
		this.callback = callback;
	}

	@Override
	public void onSuccess(final IUploaderTask task, final ITaskResult result) {
		if (callback instanceof UploadRecord) {
			UploadRecord record = (UploadRecord) callback;
			// The success report carries the file name as content plus the file URL that the
			// uploader returns.
			JSONObject data = new JSONObject();
			data.put("content", "Log文件上传成功 ：" + record.fileName);
			data.put("fileUrl", result.getFileUrl());
			record.source.report(65534, "Log文件上传成功 ：" + record.fileName, data, record.source.uploadParams, true);
			record.source.handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onProgress(final IUploaderTask task, final int progress) {
	}

	@Override
	public void onSuspend(final IUploaderTask task) {
	}

	@Override
	public void onResume(final IUploaderTask task) {
	}

	@Override
	public void onFailure(final IUploaderTask task, final IUploaderException error) {
		if (callback instanceof UploadRecord) {
			UploadRecord record = (UploadRecord) callback;
			// A failure report has no data object; the error code and info are appended to the
			// message text instead.
			record.source.report(65534, "Log文件上传失败 ：" + record.fileName + " " + error.getCode() + " " + error.getInfo(),
					null, record.source.uploadParams, false);
			record.source.handler.sendEmptyMessage(2);
		}
	}
}
