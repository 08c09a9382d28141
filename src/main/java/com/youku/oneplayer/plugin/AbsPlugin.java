package com.youku.oneplayer.plugin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.Plugin;
import com.youku.oneplayer.layer.PluginConfig;

/**
 * Base of every player plugin: it keeps the player context, the activity, and the name and layer
 * its config gives. A plugin is active until it is disabled or released.
 */
public abstract class AbsPlugin implements Plugin {

    protected PlayerContext mPlayerContext;

    protected Context mContext;

    protected String mName;

    protected String mLayerId;

    /**
     * Set by a plugin once its view goes into its layer.
     */
    protected boolean mAttachToParent;

    protected View mHolderView;

    protected ViewGroup mLayerContainer;

    private boolean mEnable = true;

    public AbsPlugin(PlayerContext playerContext, PluginConfig config) {
        mPlayerContext = playerContext;
        mContext = playerContext.getActivity();
        mName = config.getPluginName();
        mLayerId = config.getLayerId();
    }

    public PlayerContext getPlayerContext() {
        return mPlayerContext;
    }

    public boolean isActive() {
        return mEnable;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public View getHolderView() {
        return mHolderView;
    }

    @Override
    public void onAvailabilityChanged(boolean available, int appState) {
        setEnable(available);
    }

    @Override
    public void setEnable(boolean available) {
        mEnable = available;
    }

    @Override
    public boolean isAttached() {
        return mAttachToParent;
    }

    @Override
    public String getLayerId() {
        return mLayerId;
    }

    /**
     * Takes the plugin off the bus; it receives no further events.
     */
    @Override
    public void release() {
        mEnable = false;
        mPlayerContext.getEventBus().unregister(this);
    }
}
