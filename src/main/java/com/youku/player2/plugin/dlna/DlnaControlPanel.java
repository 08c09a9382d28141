/*
 * Lazily inflated panel that hosts the projection control fragment while DLNA projection is on
 * screen. show() runs the base show and then adds a new PlayerProjCtrlFragment2 into the
 * container. hide() hides the base view if it was inflated, then removes that fragment and drops
 * it and the definitions popup reference, so the next show() builds a fresh fragment. Volume and
 * definition calls reach the fragment and popup only while they exist. The fragment's exit action
 * goes through PlayerProjListener, which stops the DLNA projection.
 */
package com.youku.player2.plugin.dlna;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.definition.ProjDefinitionsPopup;
import com.yunos.tvhelper.ui.bridge.playerprojctrl.PlayerProjCtrlFragment2;

public class DlnaControlPanel extends LazyInflatedView implements DlnaPanelView {

    private FragmentActivity fragmentActivity;//PlayerContext使用getActivity()获取Activity，放到成员变量里

    private PlayerProjCtrlFragment2 projFragment;
    private ProjDefinitionsPopup definitionsPopup;
    private DlnaPanelPresenter presenter;
    private PlayerContext owner;

    public DlnaControlPanel(final PlayerContext playerContext, final ILMLayerManager<ViewGroup> layerManager,
                            final String layerId) {
        super(playerContext.getActivity(), layerManager, layerId, R.layout.dlna_control_panel_container);
        // The cast requires the player activity to be a FragmentActivity, because the control
        // fragment is added through its support fragment manager; any other activity type throws
        // here.
        fragmentActivity = (FragmentActivity) playerContext.getActivity();
        this.owner = playerContext;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        setPanelPresenter((DlnaPanelPresenter) presenter);
    }

    public void setPanelPresenter(DlnaPanelPresenter panelPresenter) {
        this.presenter = panelPresenter;
    }

    @Override
    protected void onInflate(View inflatedView) {
        initView(inflatedView);
    }

    @Override
    public void show() {
        super.show();
        updateFragment(true);
    }

    @Override
    public void hide() {
        // The base hide runs only after inflation, but the fragment removal below still runs, so
        // hide() before any show() simply finds no fragment.
        if(isInflated) {
            super.hide();
        }
        updateFragment(false);
    }

    private void initView(View inflatedView) {

    }

    /**
     * Volume changes reach the device only between show() and hide(), while a control fragment
     * exists; otherwise the call is a no-op.
     */
    public void volumeUp() {
        if (this.projFragment != null) {
            projFragment.volumeUp(true);
        }
    }

    public void volumeDown() {
        if (this.projFragment != null) {
            projFragment.volumeDown(true);
        }
    }

    public void dismissDefinitions() {
        if (definitionsPopup != null) {
            definitionsPopup.dismissIf();
        }
    }

    private void updateFragment(boolean isShow) {
        // No fragment transaction is attempted once the activity is finishing or destroyed;
        // isDestroyed exists only from API 17, so the SDK check guards it.
        if (fragmentActivity == null || fragmentActivity.isFinishing()
                || Build.VERSION.SDK_INT >= 17 && fragmentActivity.isDestroyed()) {
            return;
        }
        if (isShow) {
            // At most one fragment is created per show; repeated show() calls while it exists add
            // nothing.
            if (projFragment == null) {
                projFragment = PlayerProjCtrlFragment2.create(false);
                projFragment.setPlugin(pluginCallback);
                // commitAllowingStateLoss lets the transaction proceed even after the activity
                // state has been saved, where a plain commit would throw.
                fragmentActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.dlna_control_panel_container, projFragment)
                        .commitAllowingStateLoss();
            }
        } else {
            if (projFragment != null) {
                // The fragment's view is set GONE before removal only when the fragment reports
                // that it has one.
                if (projFragment.stat().haveView()) {
                    projFragment.view().setVisibility(View.GONE);
                }

                fragmentActivity.getSupportFragmentManager().beginTransaction()
                        .remove(projFragment)
                        .commitAllowingStateLoss();

                // Clearing both references makes the next show() create a new fragment and turns
                // dismissDefinitions() into a no-op.
                projFragment = null;
                definitionsPopup = null;
            }
        }
    }


    /**
     * Handed to every fragment created in updateFragment; its onExitProj stops the DLNA
     * projection.
     */
    private UiBridgeDef.IPlayerProjPlugin2 pluginCallback = new PlayerProjListener(this);

    private UiBridgeDef.IProjDefinitionsPickerListener pickerListener = new DefinitionsPickerListener(this);
}
