// Stand-in for the TV helper's projection definitions popup
// (com.yunos.tvhelper.ui.bridge.definition.ProjDefinitionsPopup): a dialog, closed by dismissIf.
package com.yunos.tvhelper.ui.bridge.definition;

import android.app.AlertDialog;

public class ProjDefinitionsPopup {
    private AlertDialog dialog;

    public void dismissIf() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
