package com.youku.cloud.download;

import com.youku.cloud.utils.ValidateUtil;
import com.youku.download.DownInfo;
import com.youku.download.TaskStateListener;

/**
 * Bridges events from one download task to the manager: it updates the matching DownInfo first,
 * then forwards to the manager's outer listener, which may be null. Inner event names map to
 * different outer callbacks.
 */
class ManagerTaskListener implements TaskStateListener {
	final DownLoadManager downLoadManager;
	ManagerTaskListener(DownLoadManager director) {
		downLoadManager = director;
	}
	@Override
	public void onExpired(String vid) {
	}
	@Override
	public void onProgress(String vid, double progress, double speed) {
		DownInfo info = downLoadManager.getDownInfoByVid(vid);
		if (ValidateUtil.isValid(info)) {
			info.setProgress(progress);
			info.setSpeed(speed);
		}
		if (downLoadManager.listener != null) {
			downLoadManager.listener.onProgress(vid, progress,speed);
		}
	}

	@Override
	public void onSegmentProgress(String vid, int byteRead, int currentPostion, long totalPostion) {
		
	}
	
	@Override
	public void onError(String vid, int code, Exception e) {
		DownInfo info = downLoadManager.getDownInfoByVid(vid);
		if (ValidateUtil.isValid(info)) {
			info.setOperating(false);
			info.setIsstop(true);
		}
		if (downLoadManager.listener != null) {
			downLoadManager.listener.onError(vid, code,e);
		}
	}
	@Override
	public void onPrepared(String vid) {
		// Handled like a stop: the info is marked stopped and the outer listener receives
		// onTimeout.
		DownInfo info = downLoadManager.getDownInfoByVid(vid);
		if (ValidateUtil.isValid(info)) {
			info.setOperating(false);
			info.setIsstop(true);
		}
		if (downLoadManager.listener != null) {
			downLoadManager.listener.onTimeout(vid);
		}
	}

	@Override
	public void onPending(String vid) {
		DownInfo info = downLoadManager.getDownInfoByVid(vid);
		if (ValidateUtil.isValid(info) ) {
			if (downLoadManager.listener != null) {
				downLoadManager.listener.onPrepared(vid, info.getTotalByte(),info.getTotalSec(),info.getVideoQuality());
			}
			// Starts only when the manager allows it and a task exists. The info is saved in
			// either case.
			if (downLoadManager.startWhenPrepared && ValidateUtil.isValid(info.getDownLoadTask())) {//当完成准备后，开始下载，假如有下载任务
				info.getDownLoadTask().start();
			}
			downLoadManager.saveInfos();//保存下载信息
		}
	}

	
	@Override
	public void onFinish(String vid) {
		DownInfo info = downLoadManager.getDownInfoByVid(vid);
		if (ValidateUtil.isValid(info)) {
			info.setOperating(false);
			info.setDone(true);
			info.setProgress(1.0);
			info.setSpeed(0);
			// The playlist is written here, and totalSec is replaced by the seconds summed from
			// the items.
			info.setTotalSec(info.getDownLoadTask().createM3u8());
			downLoadManager.saveInfos();
		}
		if (downLoadManager.listener != null) {
			downLoadManager.listener.onFinshed(vid);
		}
	}

	@Override
	public void onWaiting(String vid) {
		DownInfo info = downLoadManager.getDownInfoByVid(vid);
		if (ValidateUtil.isValid(info)) {
			info.setOperating(false);
			info.setIsstop(true);
		}
		if (downLoadManager.listener != null) {
			downLoadManager.listener.onCancelled(vid);
		}
	}

	/**
	 * Clears the stop flag and reports onStart to the outer listener.
	 */
	@Override
	public void onStop(String vid) {
		DownInfo info = downLoadManager.getDownInfoByVid(vid);
		if (ValidateUtil.isValid(info)) {
			info.setOperating(false);
			info.setIsstop(false);
		}
		if (downLoadManager.listener != null) {
			downLoadManager.listener.onStart(vid);
		}
	}
}
