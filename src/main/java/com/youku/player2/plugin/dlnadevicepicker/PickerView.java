/*
 * Marker type for the device picker view; it adds nothing to BaseView.
 */
package com.youku.player2.plugin.dlnadevicepicker;

import com.youku.oneplayer.view.BaseView;

interface PickerView extends BaseView {
}
