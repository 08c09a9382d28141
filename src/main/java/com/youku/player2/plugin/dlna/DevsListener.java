/*
 * Watches the DLNA device list and only logs the new device count on each change; the stored
 * DlnaPlugin owner is not touched here.
 */
package com.youku.player2.plugin.dlna;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

class DevsListener implements DlnaPublic.IDlnaDevsListener {
    final DlnaPlugin owner;
    
    DevsListener(DlnaPlugin owner) {
        this.owner = owner;
    }

    @Override
    public void onDevsChanged() {
        LogEx.i("DevsListener", "devs changed: " + DlnaApiBu.api().devs().devs().size());
    }
}
