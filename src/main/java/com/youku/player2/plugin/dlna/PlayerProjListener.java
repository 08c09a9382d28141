/*
 * Exit callback given to the projection control fragment; leaving projection stops the DLNA
 * projection without consulting the panel owner.
 */
package com.youku.player2.plugin.dlna;

import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;

class PlayerProjListener implements UiBridgeDef.IPlayerProjPlugin2 {
    final DlnaControlPanel owner;
    
    PlayerProjListener(DlnaControlPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onExitProj() {
        DlnaApiBu.api().proj().stop();
    }
}
