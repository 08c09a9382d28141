/*
 * Holds the single RealtimeUploader, created when this class is initialized.
 */
package com.taobao.tao.log.upload;

class UploaderHolder {

	static final RealtimeUploader instance = new RealtimeUploader();
}
