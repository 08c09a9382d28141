/*
 * Single listener type that joins the platform MediaPlayer callbacks, this package's loading,
 * progress, buffering and player-event interfaces, and the uplayer's ad, network, quality,
 * subtitle and slice listeners. It also adds six lifecycle callbacks of its own. The controller
 * keeps these listeners in playEventListeners, and notifier tasks such as ErrorNotifier and
 * LoadingStartNotifier loop over that list. PlayerListenerAdapter implements every method with an
 * empty body.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;

import com.youku.playerservice.player.BufferingListener;
import com.youku.uplayer.OnADCountListener;
import com.youku.uplayer.OnADPlayListener;
import com.youku.uplayer.OnCombineVideoListener;
import com.youku.uplayer.OnCurrentPositionUpdateListener;
import com.youku.uplayer.OnLoadingStatusListener;
import com.youku.uplayer.OnMidADPlayListener;
import com.youku.uplayer.OnNetworkErrorListener;
import com.youku.uplayer.OnNetworkSpeedListener;
import com.youku.uplayer.OnPostADPlayListener;
import com.youku.uplayer.OnPreparingListener;
import com.youku.uplayer.OnQualityChangeListener;
import com.youku.uplayer.OnRealVideoCompletionListener;
import com.youku.uplayer.OnRealVideoStartListener;
import com.youku.uplayer.OnScreenShotFinishListener;
import com.youku.uplayer.OnSliceUpdateListener;
import com.youku.uplayer.OnSubtitleListener;
import com.youku.uplayer.OnTimeoutListener;

/**
 * The three-argument onError inherited from MediaPlayer.OnErrorListener returns a boolean, but
 * ErrorNotifier discards it, so the returned value has no effect on that path.
 */
public interface PlayerListener2 extends MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener, LoadingCallbacks,
		ProgressListener, BufferingListener, PlayerEventListener,
		OnADCountListener, OnADPlayListener, OnCombineVideoListener,
		OnCurrentPositionUpdateListener, OnLoadingStatusListener,
		OnMidADPlayListener, OnNetworkErrorListener, OnNetworkSpeedListener,
		OnPostADPlayListener, OnPreparingListener, OnQualityChangeListener,
		OnRealVideoCompletionListener, OnRealVideoStartListener,
		OnScreenShotFinishListener, OnSliceUpdateListener,
		OnSubtitleListener, OnTimeoutListener {
	void onPlayStart();

	void onReplay();

	void onPlayerRelease();

	void onSeekStart();

	/**
	 * Heard when the controller is destroyed; a playback error comes through
	 * onPlayerError(PlayerError) instead.
	 */
	void onPlayerDestroy();

	void onPlayerPause();
}
