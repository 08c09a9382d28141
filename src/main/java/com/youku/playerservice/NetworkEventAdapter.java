/*
 * Gives empty bodies for every StatsListener callback on top of the empty PlayerListener2 bodies
 * inherited from PlayerListenerAdapter. One subclass can then be registered both as a play-event
 * listener and as a stats listener, and override only what it needs.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;

public class NetworkEventAdapter extends PlayerListenerAdapter implements
		StatsListener {

	@Override
	public void onAd302Delay(int delay) {
	}

	@Override
	public void onAdConnectDelay(int delay) {
	}

	@Override
	public void onCdnSwitch() {
	}

	@Override
	public void onCpuUsage(int cpu) {
	}

	@Override
	public void onDropVideoFrames(int count) {
	}

	/**
	 * PlayerListenerAdapter already declares this five-argument onError, and StatsListener
	 * requires it too. The empty override keeps the errors that ErrorWithPayloadNotifier delivers
	 * ignored unless a subclass overrides it.
	 */
	@Override
	public void onError(MediaPlayer mp, int type, int extra, int errorCode,
			Object extraInfo) {
	}

	@Override
	public void onInfo(int what, int arg1, int arg2, Object extra, long datasize) {
	}

	@Override
	public void onIsInitial(int v) {
	}

	@Override
	public void onReceivePlayByPreload(String json) {
	}

	@Override
	public void onSpeedUpdate(int speedBps) {
	}

	@Override
	public void onStartLoading(Object extra) {
	}

	@Override
	public void onTimeOut() {
	}

	@Override
	public void onVideo302Delay(int delay) {
	}

	@Override
	public void onVideoConnectDelay(int delay) {
	}

	@Override
	public void onVideoCurrentIndexUpdate(int index) {
	}

	@Override
	public void onVideoIndexUpdate(int mode, int videoSegmentIndex) {
	}

	@Override
	public void onVideoRealIpUpdate(int segmentIndex, int videoCombineIndex) {
	}

	@Override
	public void onVideoSliceEnd(int segmentIndex, int videoCombineIndex) {
	}

	@Override
	public void onVideoSliceStart(int segmentIndex, int videoCombineIndex) {
	}

	/**
	 * The quality-change callbacks are also empty in the parent, so overriding them here changes
	 * nothing for subclasses.
	 */
	@Override
	public void onQualityChangeSuccess() {
	}

	@Override
	public void onQualitySmoothChangeFail() {
	}


}
