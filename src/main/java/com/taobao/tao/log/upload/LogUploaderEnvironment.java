/*
 * Extends the uploader library's environment with the Android context and keeps the
 * LogUploaderImpl that creates it.
 */
package com.taobao.tao.log.upload;

import android.content.Context;

import com.uploader.portal.UploaderEnvironmentImpl;

class LogUploaderEnvironment extends UploaderEnvironmentImpl {
	final LogUploaderImpl uploader;

	LogUploaderEnvironment(LogUploaderImpl uploader, Context context) {
		super(context);
		this.uploader = uploader;
	}

}
