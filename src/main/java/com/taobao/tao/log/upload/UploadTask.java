package com.taobao.tao.log.upload;

import com.uploader.export.IUploaderTask;

import java.util.Map;

/**
 * Holds one upload's params, bizCode, filePath and name, tied to its LogUploaderImpl.
 */
class UploadTask implements IUploaderTask {

	public Map<String, String> params;
	public String bizCode;
	public String filePath;
	public String name;
	final LogUploaderImpl owner;

	UploadTask(LogUploaderImpl owner) {
		this.owner = owner;
	}
}
