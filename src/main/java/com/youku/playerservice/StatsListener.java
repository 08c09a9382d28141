/*
 * Declares no methods of its own. It joins twelve uplayer listener interfaces so the controller's
 * statsListeners list can hold a single type. ErrorWithPayloadNotifier calls the five-argument
 * onError through it, and NetworkEventAdapter supplies empty bodies for all of its methods.
 */
package com.youku.playerservice;

import com.youku.uplayer.OnCdnSwitchListener;
import com.youku.uplayer.OnConnectDelayListener;
import com.youku.uplayer.OnCpuUsageListener;
import com.youku.uplayer.OnDropVideoFramesListener;
import com.youku.uplayer.OnHttp302DelayListener;
import com.youku.uplayer.OnInfoListener;
import com.youku.uplayer.OnIsInitialListener;
import com.youku.uplayer.OnNetworkErrorListener;
import com.youku.uplayer.OnPreLoadPlayListener;
import com.youku.uplayer.OnVideoCurrentIndexUpdateListener;
import com.youku.uplayer.OnVideoIndexUpdateListener;
import com.youku.uplayer.OnVideoRealIpUpdateListener;

public interface StatsListener extends OnCdnSwitchListener,
		OnConnectDelayListener, OnCpuUsageListener,
		OnDropVideoFramesListener, OnHttp302DelayListener, OnInfoListener,
		OnIsInitialListener, OnNetworkErrorListener, OnPreLoadPlayListener,
		OnVideoCurrentIndexUpdateListener, OnVideoIndexUpdateListener,
		OnVideoRealIpUpdateListener {}
