/*
 * Contract for a player component: lifecycle hooks from create to destroy, key-down handling, an
 * active check and visibility-change notification.
 */
package com.youku.oneplayer.api;

import android.view.KeyEvent;

public interface PlayerCallback {
    public void onStart();

    public void onDestroy();

    public void onPause();

    public void onResume();

    public void onCreate();

    public void onStop();

    public boolean onKeyDown(int keyCode, KeyEvent event);

    public boolean isActive();

    public void onVisibilityChanged(boolean visible);
}
