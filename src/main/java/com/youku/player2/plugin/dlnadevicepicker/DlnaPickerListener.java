/*
 * Adapter that forwards the device picker activity's callbacks, a selected device or a dismissal,
 * to the DlnaPickerPlugin it was built with.
 */
package com.youku.player2.plugin.dlnadevicepicker;

import com.youku.multiscreen.Client;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;

/**
 * Listener
 */
class DlnaPickerListener implements UiBridgeDef.IDevpickerListener {
    final DlnaPickerPlugin pickerPlugin;

    DlnaPickerListener(DlnaPickerPlugin plugin) {
        pickerPlugin = plugin;
    }

    @Override
    public void onDevSelected(Client dev) {
        pickerPlugin.onDeviceChosen(dev);
    }

    @Override
    public void onDevpickerDismissed() {
        pickerPlugin.onPickerDismissed();
    }
}
