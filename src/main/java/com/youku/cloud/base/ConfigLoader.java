/*
 * Starts an asynchronous config fetch. The task reads url and callback from this loader, so both
 * are stored before execute runs.
 */
package com.youku.cloud.base;

import com.youku.cloud.utils.TimeSync;
import com.youku.cloud.utils.VideoCallback;

public class ConfigLoader {
	private static final String TAG = ConfigLoader.class.getSimpleName();
	String url;
	VideoCallback callback;

	public ConfigLoader() {

	}

	public void load(String url, VideoCallback callback) {
		TimeSync.offset = TimeSync.currentTime();
		this.callback= callback;
		this.url = url;
		new ConfigFetchTask(this).execute();
	}
	
}
