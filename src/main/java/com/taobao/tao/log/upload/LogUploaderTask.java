/*
 * Holds what one file upload needs: business type, file path and metadata, returned through the
 * IUploaderTask getters. The name and owner fields are stored but not read here.
 */
package com.taobao.tao.log.upload;

import com.uploader.export.IUploaderTask;

import java.util.Map;

class LogUploaderTask implements IUploaderTask {

	public Map<String, String> params;
	public String bizCode;
	public String filePath;
	public String name;
	final LogUploaderImpl owner;

	LogUploaderTask(LogUploaderImpl owner) {
		this.owner = owner;
	}

	@Override
	public String getBizType() {
		return bizCode;
	}

	@Override
	public String getFilePath() {
		return filePath;
	}

	@Override
	public Map<String, String> getMetaInfo() {
		return params;
	}
}
