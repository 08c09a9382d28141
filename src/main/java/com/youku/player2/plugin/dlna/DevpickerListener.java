/*
 * Relays the device picker's result: a selected device goes straight to
 * DlnaPlugin.startProjection, and dismissing the picker does nothing.
 */
package com.youku.player2.plugin.dlna;

import com.youku.multiscreen.Client;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;

class DevpickerListener implements UiBridgeDef.IDevpickerListener {
    final DlnaPlugin owner;
    
    DevpickerListener(DlnaPlugin owner) {
        this.owner = owner;
    }

    @Override
    public void onDevSelected(Client dev) {
        owner.startProjection(dev);
    }

    @Override
    public void onDevpickerDismissed() {
    }
}
