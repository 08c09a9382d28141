package com.youku.playerservice;

import android.view.SurfaceView;
import android.view.TextureView;

import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.statistics.PlayTimeStatistics;

/**
 * Control surface for a playback session, covering playback, rendering targets, listeners,
 * statistics and lifecycle.
 */
public interface PlayerController {

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :获取播放速率
	 */
	public abstract double getPlaySpeed();

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :获取持续时间
	 */
	public abstract int getDuration();

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :获取视频信息
	 */
	public abstract VideoStreamSelector getVideoInfo();

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :获取播放请求
	 */
	public abstract VideoPlayInfo getPlayRequest();

	/**
	 * Returns the same StreamUrlResolver type that setUrlResolver accepts.
	 */
	public abstract StreamUrlResolver getPlayerConfigPlayer();

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :获取播放器配置
	 */
	public abstract PlayRequest getPlayerConfig();

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :获取播放时间统计
	 */
	public abstract PlayTimeStatistics getPlayStatistics();

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :设置播放速率
	 */
	public abstract void setPlaySpeed(double speed);

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :设置声音大小
	 */
	public abstract void setVolume(int volume);

	public abstract void changeVideoSize(int width, int height);

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :设置SurfaceView
	 */
	public abstract void setSurfaceView(SurfaceView surfaceView);

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :设置TextureView
	 * @param textureView
	 *            TextureView
	 */
	public abstract void setTextureView(TextureView textureView);

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :添加播放器监听
	 * @param listener
	 *            监听对象
	 */
	public abstract void addPlayerListener(StatsListener listener);

	/**
	 * @模块 : [综合]
	 * <p>
	 * @功能描述 :添加播放器之前的回调
	 * @param callback
	 *            任务
	 */
	public abstract void addPreCallback(Task<Void> callback);

	/**
	 * Registers a PlayerListener2. This is separate from addPlayerListener, which takes
	 * StatsListener objects; addPlayEventListenerFirst takes the same type as this one.
	 */
	public abstract void addPlayEventListener(PlayerListener2 listener);

	public abstract void setUrlResolver(StreamUrlResolver resolver);

	public abstract void setPlayStatistics(PlayTimeStatistics statistics);

	public abstract boolean isPlaying();

	/**
	 * Returns a double, while getDuration and getCurrentPosition return int.
	 */
	public abstract double getAvgVideoBitrate();

	public abstract int currentState();

	public abstract void setLoopCount(int loopCount);

	public abstract void addReleaseCallback(Task<Void> callback);

	public abstract void playVideo(VideoPlayInfo request);

	public abstract void addPlayEventListenerFirst(PlayerListener2 listener);

	public abstract int getReleaseState();

	public abstract int getCurrentBufferCount();

	public abstract void replay();

	public abstract void destroy();

	public abstract int getCurrentState();

	public abstract int getCurrentPosition();

	public abstract double getVideoFrameRate();

	public abstract boolean isReleased();

	public abstract void pausePlayback();

	public abstract void start();

	public abstract int getVideoWidth();

	public abstract int getVideoHeight();

	public abstract void seekTo(int ms);

	public abstract void stop();

	public abstract void release();

	public abstract void setVideoRendCutMode(int mode, float x, float y);

	/** Switches to quality; onlyChangeStreamInfo switches the stream in place where it can. */
	public abstract void dispatchEvent(int quality, boolean onlyChangeStreamInfo);

	public abstract void setPlayerEventListener(StreamUrlResolver resolver);

	public abstract boolean isActive();

	public abstract void reset();

	public abstract void prepare();

	public abstract boolean isSeeking();

	public abstract boolean isPaused();

	/** The user of the play, for the statistics. */
	public abstract UserInfo getUserInfo();

	/** The host's settings of the current playback (the cloud player's config); null until set. */
	public abstract Object getCloudConfig();

	public abstract void setCloudConfig(Object config);

	/** The holder of the pre-roll ads of the current playback; null until set. */
	public abstract Object getAdPluginManager();

	public abstract void setAdPluginManager(Object adPluginManager);

	/** 1 lets the video go on by itself after its ads, 0 holds it. */
	public abstract void setAutoPlay(int autoPlay);

	/** Where the next start of the current video begins, in ms. */
	public abstract void setStartPosition(int startPosition);

	/** Whether the real video (not an ad) of the current playback has started. */
	public abstract boolean isRealVideoStart();

	/** The current position as "mm:ss". */
	public abstract String getCurrentTimeText();
}
