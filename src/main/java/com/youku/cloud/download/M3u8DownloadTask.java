package com.youku.cloud.download;

import android.text.TextUtils;
import android.util.Log;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.cloud.base.DownloadRequest;
import com.youku.cloud.base.StatsReporter;
import com.youku.cloud.utils.Logger;
import com.youku.cloud.utils.ValidateUtil;
import com.youku.download.BaseDownloadTask;
import com.youku.download.DownInfoException;
import com.youku.download.DownloadTaskListener;
import com.youku.download.InnerDownInfo;
import com.youku.download.InnerDownItem;
import com.youku.download.InnerDownloadTask;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.KeywordTable;
import com.youku.upsplayer.module.Segs;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.util.AntiTheftChainUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolves stream info, builds one item per segment, runs an InnerDownloadTask, and writes an m3u8
 * playlist when asked.
 */
public class M3u8DownloadTask extends BaseDownloadTask {
	InnerDownInfo downInfo;// current download info
	DownloadTaskListener listener;// download listener
	boolean retryEnabled = true;// retry is enabled
	private boolean prepared = false;// prepared for download
	private boolean antiTheftReported = false;
	KeywordTable antiTheftChainInfo;
	boolean cancelled = false;
	private InnerDownloadTask downloadTask;// inner download task
	// inner download progress listener
	private DownloadTaskListener innerListener = new TaskListener(this);

	/**
	 * Unknown types fall back to 2, the same as flvhd. For example, "mp4hd3" gives 4.
	 */
	private int qualityToCode(String type) {
		int quality = 2;// flvhd and unknown types
		if (type.equals("flvhd")) {
			quality = 2;
		} else if (type.equals("mp4hd")) {
			quality = 1;
		} else if (type.equals("mp4hd2")) {
			quality = 0;
		} else if (type.equals("mp4hd3")) {
			quality = 4;
		} else if (type.equals("3gphd")) {
			quality = 5;
		}
		return quality;
	}

	/**
	 * Sends the downloaded byte count statistics when it is positive.
	 */
	final void reportClb(int segIndex, long clb) {
		// A clb of zero or less sends nothing. Any exception while reporting is swallowed, so
		// stats never interrupt the download.
		try {
			if (this.downInfo != null) {
				Logger.d("CLB", "Download:send clb=" + clb + ",total file size=" + this.downInfo.getTotalByte());
				if (clb > 0) {
					int quality = this.downInfo.getVideoQuality();
					StatsReporter.sendPlayStats(this.downInfo.getVvid(), this.downInfo.getVid(), clb, quality,
							this.downInfo.getTotalSec(), 0, "default", segIndex, this.downInfo.getTotalSec());
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * According to the video quality parameter to choose the corresponding
	 * segments list
	 * 
	 * @param quality
	 * @param response
	 */
	final void prepareSegments(String psid, String title, int quality, VideoInfo response) {
		// Exactly one of onPending or onError is called. Codes: -10 incomplete segment, -11 no
		// segments, -12 no video info.
		if (response != null) {
			Segs[] segs = pickSegments(quality, response);
			if (ValidateUtil.isValid(segs)) {
				// 所有的分片信息封装成diitem放到info.downitem里面
				if (buildDownloadItems(psid, title, quality, segs, response)) {
					// Set before onPending, because a listener may call start() from it, and
					// start() runs the inner task only once prepared is true.
					prepared = true;
					listener.onPending(psid);
				} else {
					// when item list parse error has occur
					DownInfoException exception = new DownInfoException("分片信息不完整");
					listener.onError(psid, -10, exception);
				}
			} else {
				// segs empty has occur
				DownInfoException exception = new DownInfoException("分片信息为空");
				listener.onError(psid, -11, exception);
			}
		} else {
			// video response null has occur
			DownInfoException exception = new DownInfoException("视频信息为空");
			listener.onError(psid, -12, exception);
		}
	}

	/**
	 * @param title
	 *            缓存的名字
	 * @param segs
	 *            分片信息
	 * @return 分片信息是否完整
	 */
	private boolean buildDownloadItems(String psid, String title, int quality, Segs[] segs, VideoInfo responseVideoInfo) {
		// A caller title wins, then the video title. Otherwise the name is left unchanged.
		if (ValidateUtil.isValid(title)) {
			downInfo.setName(title);
		} else if (ValidateUtil.isValid(responseVideoInfo.getVideo())
				&& ValidateUtil.isValid(responseVideoInfo.getVideo().title)) {
			downInfo.setName(responseVideoInfo.getVideo().title);
		}
		if (ValidateUtil.isValid(responseVideoInfo.getVideo())
				&& ValidateUtil.isValid(responseVideoInfo.getVideo().logo)) {
			downInfo.setCoverImage(responseVideoInfo.getVideo().logo);
		}
		if (ValidateUtil.isValid(responseVideoInfo.getUps()) && ValidateUtil.isValid(responseVideoInfo.getUps().psid)) {
			downInfo.setVvid(responseVideoInfo.getUps().psid);
		}
		List<InnerDownItem> items = new ArrayList<InnerDownItem>();
		// The existing list is cleared and reused so a re-request does not append to old items.
		if (this.downInfo.getDownLoadItems() != null) {// 先清空上一个任务的
			this.downInfo.getDownLoadItems().clear();
			items = this.downInfo.getDownLoadItems();
		} else {
			this.downInfo.setDownLoadItems(items);
		}
		boolean result = true;
		long totalByte = 0;
		int totalSec = 0;
		for (int inx = 0; inx < segs.length; inx++) {
			Segs seg = segs[inx];
			String cdn_url = seg.cdn_url;
			InnerDownItem item = new InnerDownItem();
			// Any invalid segment returns false at once. Items added before it stay in the list,
			// and the totals are not updated.
			if (isSegValid(seg)) {
				// The length is stored as int while totalByte stays long.
				item.setContentLength((int) seg.size);
				totalByte += seg.size;
				// Base path plus index, so segment 3 is written to path + "3".
				item.setFileName(this.downInfo.getFileAbsPath() + inx);// 路径
				item.setUrl(cdn_url);
				item.setInx(inx);
				item.setIntSeconds(seg.total_milliseconds_video / 1000);
				totalSec = totalSec + item.getIntSeconds();
				items.add(item);
			} else {
				result = false;
				return result;
			}
		}
		this.downInfo.setTotalByte(totalByte);
		this.downInfo.setTotalSec(totalSec);
		return result;
	}

	/**
	 * 视频质量选择，选择与quality一致的流，如果没有则取最后一个，(不考虑3gphd)存在downinfo里面
	 */
	private Segs[] pickSegments(int quality, VideoInfo response) {
		// Skips empty and 3gphd types. The first eligible stream is the fallback, and a later
		// stream whose code equals quality replaces it. Among several matches the last one wins.
		Segs[] result = null;
		Stream[] stream = response.getStream();
		Stream s = null;
		boolean d = false;
		if (stream != null && stream.length > 0) {
			for (int i = 0; i < stream.length; i++) {
				if (!TextUtils.isEmpty(stream[i].stream_type) && !stream[i].stream_type.equals("3gphd")) {
					if (d == false) {
						s = stream[i];
					}
					if (this.qualityToCode(stream[i].stream_type) == quality) {
						s = stream[i];
						d = true;
					}
				}
			}
		}
		if (s != null && s.segs != null) {
			// Stores the quality of the chosen stream, which may differ from the requested one.
			this.downInfo.setVideoQuality(this.qualityToCode(s.stream_type));
			result = s.segs;
		}
		return result;
	}

	@Override
	public int createM3u8() {
		int totalSec = 0;
		RandomAccessFile raf = null;
		try {
			File file = new File(this.downInfo.getM3u8Path());
			if (!file.exists()) {
				file.createNewFile();
			}
			// "rwd" writes file content synchronously to storage. Writing starts at offset 0.
			raf = new RandomAccessFile(file, "rwd");
			raf.seek(0);
			raf.write("#EXTM3U\r\n".getBytes());
			List<InnerDownItem> items = downInfo.getDownLoadItems();
			for (int inx = 0; inx < items.size(); inx++) {
				totalSec = totalSec + items.get(inx).getIntSeconds();
			}
			// Entries are written in inx order whatever the list order. Each index scans all
			// items.
			for (int j = 0; j < items.size(); j++) {
				for (InnerDownItem item : items) {
					if (item.getInx() == j) {
						raf.write(("#EXTINF:" + item.getIntSeconds() + "\r\n").getBytes());
						raf.write((item.getFileName() + "\r\n").getBytes());
					}
				}
			}
			raf.write("#EXT-X-ENDLIST\r\n".getBytes());
			raf.setLength(raf.getFilePointer());
			raf.close();
		} catch (Exception e) {
			listener.onError(downInfo.getVid(), -13, new Exception("播放列表m3u8创建失败"));
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (Exception e) {
				}
			}
		}
		return totalSec;
	}

	@Override
	public void requestVideoInfo() {
		// Cleared so the new request is not treated as cancelled.
		this.cancelled = false;
		DownloadStarter starter = new DownloadStarter();
		DownloadRequest request = new DownloadRequest();
		request.vid = this.downInfo.getVid();
		request.password = this.downInfo.getPassword();
		request.videoQuality = this.downInfo.getVideoQuality();
		// 真实的下载，从网络获取ts分片信息
		starter.requestDownload(request, new InfoCallback(this));
	}

	@Override
	public void setDownInfo(InnerDownInfo info) {
		this.downInfo = info;
		// The segment directory is created up front.
		String path = this.downInfo.getFileAbsPath();
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	@Override
	public void setListener(DownloadTaskListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean start() {
		Log.e("dservice", "start");
		boolean result = true;
		// Each start builds a fresh inner task. The anti-theft log is sent at most once per task
		// object. If not prepared, stream info is requested again. If prepared but retry is
		// disabled, this returns false.
		if (retryEnabled && prepared) {
			downloadTask = null;
			downloadTask = new InnerDownloadTask(this.downInfo);
			downloadTask.setListener(innerListener);
			downloadTask.execute();
			if (!this.antiTheftReported && this.antiTheftChainInfo != null) {
				AntiTheftChainUtil.sendLogWithAppKey(AntiTheftChainClientType.External,
						AntiTheftChainUtLogType.DOWNLOADSTART, this.antiTheftChainInfo, "YOUR_APP_KEY");
				this.antiTheftReported = true;
			}
		} else if (!prepared) {
			this.retry();
		} else {
			result = false;
		}
		return result;
	}

	public boolean isSegValid(Segs seg) {
		return ValidateUtil.isValid(seg) && ValidateUtil.isValid(seg.size) && ValidateUtil.isValid(seg.cdn_url)
				&& ValidateUtil.isValid(seg.total_milliseconds_video);
	}

	@Override
	public boolean retry() {
		Log.e("dservice", "retry");
		boolean result = false;
		if (retryEnabled) {
			downloadTask = null;
			// Reset so start() cannot run stale items before new info arrives.
			prepared = false;
			requestVideoInfo();
			result = true;
		}
		return result;
	}

	@Override
	public boolean isPrepared() {
		return prepared;
	}

	@Override
	public boolean isRetryEnabled() {
		return retryEnabled;
	}

	@Override
	public boolean cancel() {
		boolean result = true;
		cancelled = true;
		if (!retryEnabled && downloadTask != null) {// 如果正在下载，停止正在下载的任务
			downloadTask.cancel(true);
		} else {
			result = false;
		}
		return result;
	}

}
