package com.taobao.tao.log.upload;

import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderException;
import com.uploader.export.IUploaderTask;

/**
 * Receives uploader task events. Every callback is empty, so neither the uploader nor the callback
 * hears of success, progress or failure.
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
	}
}
