package com.youku.cloud.download;

import android.os.Handler;
import android.os.Looper;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.upsplayer.UpsCallback;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.result.UpsResult;
import com.youku.upsplayer.util.AntiTheftChainUtil;

/**
 * Turns one UPS response into exactly one coordinator callback, always posted to the main thread.
 */
class VideoInfoCallback implements UpsCallback{
	final DownloadStarter gettor;
	final DownloadCallback coordinator;
	VideoInfoCallback(DownloadStarter gettor, DownloadCallback coordinator) {
		this.gettor = gettor;
		this.coordinator = coordinator;
	}
	
	/**
	 * 当网络返回后，如果有数据则开始下载，或者返回错误的信息
	 */
	@Override
	public void onVideoInfo(VideoInfo result, final UpsResult resultInfo) {
		// A ckey error is logged whatever the outcome, before branching.
		if (resultInfo!=null && resultInfo.keywordTable!=null && resultInfo.keywordTable.ckeyError==true) {
			AntiTheftChainUtil.sendLog(AntiTheftChainClientType.External, AntiTheftChainUtLogType.CKEYERROR, resultInfo.keywordTable);
		}	
		
		// A null result or null result info both lead to a connection-failure error.
		if (result==null || resultInfo==null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {//当返回的数据为空时
				@Override
				public void run() {
					coordinator.onError(-100, "连接失败");
				}
			});
		} else {//如果返回的数据不为空
			final VideoInfo response = result;//返回的视频信息
			final UpsResult UpsResultInfo = resultInfo;//返回的结果信息
			// Precedence: request failure, then video error, then pay required, then ready.
			if (resultInfo.success) {//判断是否真的连接成功
				if (response.getError()!=null) {//返回的结果对象里面有错误信息（response）
					new Handler(Looper.getMainLooper()).post(new Runnable() {//切换到主线程中回调错误信息
						@Override
						public void run() {
							coordinator.onError(-100, response.getError().note);
						}
					});
				} else if (response.getPay() != null) {//如果返回的数据中包涵支付信息
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							coordinator.onError(-100, "付费视频不允许下载");
						}
					});
				}else{
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							coordinator.onInfoReceived(response, UpsResultInfo.keywordTable);
						}
					});
				}
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						coordinator.onError(-100, "连接失败");
					}
				});
			}
		}	
	}

}
