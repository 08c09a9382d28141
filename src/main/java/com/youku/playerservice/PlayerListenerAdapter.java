/*
 * Implements PlayerListener2 with empty bodies so a listener can extend it and override only the
 * callbacks it needs. NetworkEventAdapter builds on it to add the stats callbacks. Every void
 * callback here does nothing. Every boolean callback returns false: the three-argument onError and
 * the start and end callbacks for ads, mid-roll ads and post-roll ads.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;

import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.error.PlayerError;
import com.youku.uplayer.AssSubtitle;

public class PlayerListenerAdapter implements PlayerListener2 {

	@Override
	public void onPlayStart() {
	}

	@Override
	public void onProgressUpdate(int cur, int total, int per) {
	}

	@Override
	public void onGetVideoInfoFailed(PlayerError error) {
	}

	@Override
	public void onGetVideoInfoSuccess(VideoStreamSelector selector) {
	}

	@Override
	public void onNewRequest(VideoPlayInfo playInfo) {
	}

	@Override
	public void onReplay() {
	}

	@Override
	public void onPlayerRelease() {
	}

	@Override
	public void onPlayHeartTwentyInterval() {
	}

	/**
	 * onLoadingStart and the two onStartLoading overloads are separate methods from different
	 * parent interfaces. Overriding one leaves the others empty.
	 */
	@Override
	public void onLoadingStart() {
	}

	@Override
	public void onPlayHeartSixtyInterval() {
	}

	@Override
	public void onSeekStart() {
	}

	@Override
	public void onPlayerDestroy() {
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percentage) {
	}

	@Override
	public void onCombineError(int errorCode) {
	}

	@Override
	public void onCombineProgress(int progress) {
	}

	@Override
	public void onCombineVideoFinish() {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public void onCountUpdate(int count) {
	}

	@Override
	public void onCurrentPositionUpdate(int position, int total) {
	}

	/**
	 * onEndLoading(Object) and onLoadingEnd() are distinct methods. A subclass that overrides only
	 * one still ignores the other.
	 */
	@Override
	public void onEndLoading(Object extra) {
	}

	@Override
	public boolean onEndPlayAD(int position) {
		return false;
	}

	@Override
	public boolean onEndPlayMidAD(int position) {
		return false;
	}

	@Override
	public boolean onEndPlayPostAD(int position) {
		return false;
	}

	/**
	 * StatsListener declares this same signature, so NetworkEventAdapter overrides this method
	 * again rather than adding a new one.
	 */
	@Override
	public void onError(MediaPlayer mp, int i, int j, int k, Object obj) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int i, int j) {
		// For the platform MediaPlayer, returning false means the error was not handled, which
		// leads that player to call its completion listener.
		return false;
	}

	@Override
	public void onLoadingMidADStart() {
	}

	@Override
	public void onNotifyChangeVideoQuality() {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	public void onPreparing() {
	}

	@Override
	public void onPreviewChange(Object obj) {
	}

	@Override
	public void onPreviewEnd() {
	}

	@Override
	public void onQualityChangeSuccess() {
	}

	@Override
	public void onQualitySmoothChangeFail() {
	}

	@Override
	public void onRealVideoCompletion() {
	}

	@Override
	public void onRealVideoStart() {
	}

	@Override
	public void onScreenShotError(int errorCode) {
	}

	@Override
	public void onScreenShotFinished() {
	}

	@Override
	public void onScreenShotProgress(int progress) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public void onSpeedUpdate(int speed) {
	}

	@Override
	public void onStartLoading() {
	}

	@Override
	public void onStartLoading(Object obj) {
	}

	@Override
	public boolean onStartPlayAD(int adCount) {
		// All six ad callbacks return false, so a subclass must override each one it wants to
		// answer differently.
		return false;
	}

	@Override
	public boolean onStartPlayMidAD(int adCount) {
		return false;
	}

	@Override
	public boolean onStartPlayPostAD(int adCount) {
		return false;
	}

	@Override
	public void onSubtitleUpdate(AssSubtitle subtitle) {
	}

	@Override
	public void onTimeOut() {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	@Override
	public void onVideoSliceEnd(int segmentIndex, int videoCombineIndex) {
	}

	@Override
	public void onVideoSliceStart(int segmentIndex, int videoCombineIndex) {
	}

	@Override
	public void onPlayerPause() {

	}

	@Override
	public void onLoadingEnd() {

	}
}
