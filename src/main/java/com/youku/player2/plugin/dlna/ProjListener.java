/*
 * Maps projection lifecycle to the panel: a started projection calls showPanel on the operator's
 * panel presenter, and an exited one calls hidePanel.
 */
package com.youku.player2.plugin.dlna;

import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

class ProjListener implements DlnaPublic.IDlnaProjListener {
    final DlnaOperator owner;
    
    ProjListener(DlnaOperator owner) {
        this.owner = owner;
    }

    @Override
    public void onProjStarted(DlnaPublic.DlnaProjReq req) {
        owner.panelPresenter.showPanel();
    }

    @Override
    public void onProjExited(DlnaPublic.DlnaProjReq req) {
        owner.panelPresenter.hidePanel();
    }
}
