/*
 * Builds the plugin's layer by looking up the layer's container by id and stacking two full-size
 * children on it: the video container and, above it, a plain black view. BasePlayerPlugin shows
 * that black view on a new request and hides it once an ad or the real video starts. The BaseView
 * methods are empty and getView returns null, so the plugin works through getLayerContainer and
 * getVideoView instead.
 */
package com.youku.player2.plugin.baseplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.player2.view.VideoContainerView;

public class PlayerLayerView implements BaseView {
    private ViewGroup layerContainer;
    private VideoContainerView videoView;
    private View maskView;

    public PlayerLayerView(Context context, ILMLayerManager<ViewGroup> mLayerManager, String mLayerId) {
        try {
            // If the lookup throws, the exception is printed and all three fields stay null, so
            // getVideoView then returns null.
            layerContainer = (ViewGroup)mLayerManager.getLayerById(mLayerId, context).getUIContainer();
            if (layerContainer != null) {
                videoView = new VideoContainerView(context);
                maskView = new View(context);
                maskView.setBackgroundColor(Color.BLACK);
                layerContainer.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // Added after the video container, so the black view draws above it and covers the
                // video while visible.
                layerContainer.addView(maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        } catch (LMLayerDataSourceException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void inflate() {

    }

    @Override
    public boolean isInflated() {
        return false;
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public View getView() {
        return null;
    }

    public ViewGroup getLayerContainer() {
        return layerContainer;
    }

    public VideoContainerView getVideoView() {
        return videoView;
    }

    public void showMask(){
        // The null check covers the case where no container was found and no mask was made.
        if (maskView != null)
            maskView.setVisibility(View.VISIBLE);
    }

    public void hideMask(){
        // GONE rather than INVISIBLE removes the mask from layout while the video plays.
        if (maskView != null)
            maskView.setVisibility(View.GONE);
    }
}
