/*
 * Pairs a LogUploader with a file name, which UploadListener uses for reports and for signalling
 * the source's handler.
 */
package com.taobao.tao.log.upload;

public class UploadRecord implements UploadCallback {
	final LogUploader source;
	final String fileName;
	
	/**
	 * 
	 * @param source
	 * @param fileName
	 */
	public UploadRecord(LogUploader source, String fileName) {
		this.source = source;
		this.fileName = fileName;
	}
	
}
