/*
 * Empty definitions-picker listener that only holds its DlnaControlPanel; it overrides nothing
 * itself.
 */
package com.youku.player2.plugin.dlna;

import com.yunos.tvhelper.ui.bridge.UiBridgeDef;

class DefinitionsPickerListener implements UiBridgeDef.IProjDefinitionsPickerListener {
    final DlnaControlPanel owner;
    
    DefinitionsPickerListener(DlnaControlPanel owner) {
        this.owner = owner;
    }
}
