/*
 * Callback that receives the new Android Configuration after a configuration change.
 */
package com.youku.oneplayer.api;

import android.content.res.Configuration;

public interface ConfigurationListener {
    public abstract void onConfigurationChanged(Configuration newConfig);
}
