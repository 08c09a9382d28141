/*
 * Callbacks that a picker view makes on its presenter: a device was chosen, or the picker was
 * dismissed.
 */
package com.youku.player2.plugin.dlnadevicepicker;

import com.youku.multiscreen.Client;
import com.youku.oneplayer.view.BasePresenter;

/**
 * Presenter
 */
interface PickerPresenter extends BasePresenter {

    void onDeviceChosen(Client client);//选中设备后执行

    void onPickerDismissed();//cancel
}
