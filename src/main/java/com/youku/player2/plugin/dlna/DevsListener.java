package com.youku.player2.plugin.dlna;

import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

/**
 * DlnaPlugin registers this with the DLNA device API and unregisters it on release.
 */
class DevsListener implements DlnaPublic.IDlnaDevsListener {
    final DlnaPlugin owner;
    
    DevsListener(DlnaPlugin owner) {
        this.owner = owner;
    }
}
