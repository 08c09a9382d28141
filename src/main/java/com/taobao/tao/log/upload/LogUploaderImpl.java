/*
 * Runs log uploads through the uploader library from one shared instance. uploadFile fetches the
 * manager and initializes it on first use. It then builds a task, copies the log into the tmp
 * folder and zips it, stores the task and calls startUpload, which queues that stored task with a
 * new UploadListener. cancelUpload acts on the same stored task.
 */
package com.taobao.tao.log.upload;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.log.CommandResponder;
import com.taobao.tao.log.LogFileUtils;
import com.taobao.tao.log.TLogContext;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.UploaderCreator;
import com.uploader.portal.UploaderDependencyImpl;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LogUploaderImpl extends BaseLogUploader {
	
	private static final LogUploaderImpl instance = new LogUploaderImpl();
	private IUploaderManager uploaderManager;
	private IUploaderTask uploaderTask;
	private Map<String, String> extras;
	private Map<String, Object> attributes;
	
	public static LogUploaderImpl getInstance() {
		return instance;
	}
	
	/**
	 * These extras go with the command response sent when zipping fails; returns the shared
	 * instance so calls can be chained.
	 */
	public LogUploaderImpl setExtras(Map<String, String> extras) {
		this.extras = extras;
		return instance;
	}
	
	@Override
	public void cancelUpload() {
		// Only uploadFile sets the task and the manager, so cancelling before any upload does
		// nothing.
		if (uploaderTask == null) {
			return;
		}
		
		if (uploaderManager == null) {
			return;
		}
		
		uploaderManager.cancelAsync(uploaderTask);
	}
	
	@Override
	public void uploadFile(String filePath, UploadCallback callback) {
		uploaderManager = UploaderCreator.get();
		
		// Setup runs only while the manager reports it is uninitialized; later uploads reuse it.
		if (!uploaderManager.isInitialized()) {
			LogUploaderEnvironment env = new LogUploaderEnvironment(this, TLogContext.getContext());
			uploaderManager.initialize(TLogContext.getContext(), new UploaderDependencyImpl(TLogContext.getContext(), env));
		}
		
		LogUploaderTask defaultFileUploadTask = new LogUploaderTask(this);
		defaultFileUploadTask.name = "motu-debug-log";
		defaultFileUploadTask.bizCode = ".log";
		
		if (attributes != null) {
			// Attributes become one JSON string under "action"; with no attributes the task has no
			// params.
			Map<String, String> params = new HashMap<String, String>();
			params.put("action", JSON.toJSON(attributes).toString());
			defaultFileUploadTask.params = params;
		}

		final File zipPath = new File(TLogContext.getLogDir() + File.separator + "tmp");
		
		if (!zipPath.exists()) {
			zipPath.mkdirs();
		}
		
		File file = new File(filePath);
		
		try {
			File newFile = LogFileUtils.copyFile(file, new File(zipPath, file.getName()));
			
			String qiniuLogFile = null;
			if (newFile != null) {
				qiniuLogFile = zipLogFile(newFile);
			}
			if (qiniuLogFile != null) {
				defaultFileUploadTask.filePath = qiniuLogFile;
			} else {
				// When copy or zip yields null, the original path is uploaded and a response with
				// status "7" is sent.
				defaultFileUploadTask.filePath = filePath;
				CommandResponder.sendResponse(65534, "", "7", extras, false, null);
			}
			
			// Must be set first, because startUpload queues this field rather than its path
			// argument.
			this.uploaderTask = defaultFileUploadTask;
			
			startUpload(defaultFileUploadTask.filePath, callback);
		} catch (IOException e) {
			e.printStackTrace();
			// Copying failed, so the raw file is uploaded and the callback is reached through the listener.
			defaultFileUploadTask.filePath = filePath;
			this.uploaderTask = defaultFileUploadTask;
			startUpload(defaultFileUploadTask.filePath, callback);
		}
	}
	
	@Override
	public void startUpload(String logFile, UploadCallback callback) {
		Log.i("TLog.LogFileUploaderImp", "the file " + logFile + " is addTask to the uploader thread!");
		UploadListener listener = new UploadListener(this, callback);
		// logFile is only logged here; the task's own filePath decides what is uploaded.
		uploaderManager.uploadAsync(uploaderTask, listener, null);
	}
	
}
