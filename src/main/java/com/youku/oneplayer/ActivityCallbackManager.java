/*
 * Forwards the activity's lifecycle, key, back, configuration, window-focus and multi-window
 * callbacks to lists of registered listeners, which subscribe through the add methods. Lifecycle,
 * key, back and multi-window events go to the PlayerCallback list, while configuration changes and
 * focus changes each have a separate list. It also records whether the activity is paused and
 * whether destroy has already been delivered.
 */
package com.youku.oneplayer;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;

import com.youku.kubus.Keep;
import com.youku.oneplayer.api.ConfigurationListener;
import com.youku.oneplayer.api.PlayerCallback;
import com.youku.oneplayer.api.VisibilityListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 管理Activity特定的生命周期或者监听
 * 
 *
 */
@Keep
public class ActivityCallbackManager {
	
	private static final String TAG = "ActivityCallbackManager";
	/**
	 * Set after the first onDestroy has notified listeners, so any later onDestroy call delivers
	 * nothing.
	 */
	private boolean isDestroyed;
	private boolean isOnPause;
	/**
	 * Listeners are called in the order they were added; a listener added twice gets each event
	 * twice.
	 */
	private List<PlayerCallback> mActivityLifeCycleListeners = new ArrayList<>();
	private List<VisibilityListener> mWindowFocusChangeListeners = new ArrayList<>();
	private List<ConfigurationListener> mConfigurationChangeListeners = new ArrayList<>();
	
	public void addActivityLifeCycleListener(PlayerCallback listener) {
		mActivityLifeCycleListeners.add(listener);
	}
	
	public void addConfigurationChangeListener(ConfigurationListener listener) {
		mConfigurationChangeListeners.add(listener);
	}
	public void addWindowFocusChangeListener(VisibilityListener listener) {
		mWindowFocusChangeListeners.add(listener);
	}
	
	public boolean isOnPause() {
		return isOnPause;
	}
	
	/**
	 * Multi-window changes reach PlayerCallback through its visibility callback, which receives
	 * true on entering multi-window mode.
	 */
	public void onActivityMultiWindowModeChanged(boolean isInMultiWindowMode) {
		for (PlayerCallback callback : mActivityLifeCycleListeners) {
			callback.onVisibilityChanged(isInMultiWindowMode);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult:" + requestCode + " " + resultCode + " " + data);
	}

	/**
	 * Returns true at the first listener that reports isActive, and the remaining listeners are
	 * not checked; with no listeners or none active it returns false.
	 */
	public boolean onBackPressed() {
		for (Iterator<PlayerCallback> iterator = mActivityLifeCycleListeners.iterator(); iterator.hasNext();) {
			PlayerCallback callback = iterator.next();
			if (callback.isActive()) {
				return true;
			}
		}
		return false;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		for (Iterator<ConfigurationListener> iterator = mConfigurationChangeListeners.iterator(); iterator
				.hasNext();) {
			ConfigurationListener callback = iterator.next();
			callback.onConfigurationChanged(newConfig);
		}
	}

	public void onCreate() {
		for (Iterator<PlayerCallback> iterator = mActivityLifeCycleListeners.iterator(); iterator.hasNext();) {
			PlayerCallback callback = iterator.next();
			callback.onCreate();
		}
	}

	public void onDestroy() {
		if(!isDestroyed) {
			for (Iterator<PlayerCallback> iterator = mActivityLifeCycleListeners.iterator(); iterator.hasNext();) {
				PlayerCallback callback = iterator.next();
				callback.onDestroy();
			}
			isDestroyed = true;
		}
	}

	/**
	 * Stops at the first listener that consumes the key and returns true; if none consumes it,
	 * returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		for (Iterator<PlayerCallback> iterator = mActivityLifeCycleListeners.iterator(); iterator.hasNext();) {
			PlayerCallback callback = iterator.next();
			if (callback.onKeyDown(keyCode, event)) {
				return true;
			}
		} 
		return false;
	}

	public void onLowMemory() {
		
	}

	public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent:" + intent);
	}

	public void onPause() {
		// The flag is set before listeners run, so a listener that calls isOnPause from its
		// onPause already sees true.
		isOnPause = true;
		for (Iterator<PlayerCallback> iterator = mActivityLifeCycleListeners.iterator(); iterator.hasNext();) {
			PlayerCallback callback = iterator.next();
			callback.onPause();
		}
	}

	public void onResume(){
		// Cleared before listeners run, so isOnPause reads false inside their onResume.
		isOnPause = false;
		for (Iterator<PlayerCallback> iterator = mActivityLifeCycleListeners.iterator(); iterator.hasNext();) {
			PlayerCallback callback = iterator.next();
			callback.onResume();
		} 
	}

	public boolean onSearchRequested() {
		return false;
	}

	public void onStart() {
		for (Iterator<PlayerCallback> iterator = mActivityLifeCycleListeners.iterator(); iterator.hasNext();) {
			PlayerCallback callback = iterator.next();
			callback.onStart();
		}
	}

	public void onStop() {
		for (Iterator<PlayerCallback> iterator = mActivityLifeCycleListeners.iterator(); iterator.hasNext();) {
			PlayerCallback callback = iterator.next();
			callback.onStop();
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		for (Iterator<VisibilityListener> iterator = mWindowFocusChangeListeners.iterator(); iterator.hasNext();) {
			VisibilityListener callback = iterator.next();
			callback.onVisibilityChanged(hasFocus);
		}
	}
	
}
