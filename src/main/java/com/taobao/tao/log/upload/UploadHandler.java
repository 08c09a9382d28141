/*
 * Runs realtime log uploads on the given looper and handles only message 1, whose obj is the raw
 * log string. Every such message decrements the reporter's sendCount exactly once, whichever path
 * it ends on, and other message codes are ignored.
 */
package com.taobao.tao.log.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.taobao.tao.log.CommandResponder;

class UploadHandler extends Handler {
	
	final RealtimeUploader reporter;
	
	UploadHandler(RealtimeUploader reporter, Looper looper) {
		super(looper);
		
		this.reporter = reporter;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			String rawLog = (String) msg.obj;
			
			// upload disabled or no network: only report back and drop the pending log
			if (reporter.config.isDisabled() || !reporter.config.isNetworkAvailable()) {
				// Inside the outer check, this holds only when uploading is disabled while online;
				// when offline, the pending log is kept and no response is sent.
				if (reporter.config.isNetworkAvailable()) {
					
					boolean result = true;
					
					// generate the upload return for the command
					CommandResponder.sendResponse(12, "", "0", reporter.config.getExtras(), result, null);
					
					reporter.config.clearPendingLog();
				}
				reporter.sendCount--;
				
				return;
			}
			
			// Each attempt compresses the log again before posting. With a retry count of 3, two
			// failures and then a success, the third attempt returns. A count of zero goes
			// straight to the failure path.
			for (int i = 0; i < reporter.config.getRetryCount(); i++) {
				Log.i(RealtimeUploader.TAG, "[realtimeupload] start sendLog ：" + i);
				byte[] data = RealtimeUploader.compress(rawLog);
				boolean result = reporter.postLogData(data);
				Log.i(RealtimeUploader.TAG, "[realtimeupload] the sendLog return is : " + result);
				
				if (result) {
					reporter.sendCount--;
					
					Log.i(RealtimeUploader.TAG, "[realtimeupload] sendLog sucessed!");
											
					return;
				}
			}
			
			reporter.config.clearPendingLog();
			
			CommandResponder.sendResponse(12, "Three time retry failed", "9", reporter.config.getExtras(), false, null);
			
			reporter.sendCount--;
		}
	}
	
}
