/*
 * Contract for a plugin: its name, holder view and layer id, enable and availability toggles, an
 * attachment check, and release.
 */
package com.youku.oneplayer.api;

import android.view.View;

public interface Plugin {

    public String getName();

    public View getHolderView();

    public void onAvailabilityChanged(boolean available, int appState);

    public void setEnable(boolean available);

    public boolean isAttached();

    public String getLayerId();

    public void release();
}
