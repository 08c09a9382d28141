// Stand-in for the TV helper's device picker (com.yunos.tvhelper.ui.bridge.activities.DevpickerActivity).
// open() searches the DLNA stand-in's devices and lists them in a dialog over the caller; a tap
// hands the device to the listener, cancelling tells it the picker was dismissed.
package com.yunos.tvhelper.ui.bridge.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.youku.multiscreen.Client;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;

import java.util.List;

public class DevpickerActivity {
    public static AlertDialog open(Activity caller, final UiBridgeDef.IDevpickerListener listener) {
        DlnaApiBu.api().devs().search();
        final List<Client> devs = DlnaApiBu.api().devs().devs();
        String[] names = new String[devs.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = devs.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(caller).setTitle("选择设备");
        if (names.length == 0) {
            builder.setMessage("没有找到设备");
        }
        return builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDevSelected(devs.get(which));
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onDevpickerDismissed();
            }
        }).show();
    }
}
