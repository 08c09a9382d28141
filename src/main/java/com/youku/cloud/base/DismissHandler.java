/*
 * Reacts to a dialog closing: it clears the opener's dialogShown flag and, when the opener records
 * no user choice, reports failure to the callback if one is set.
 */
package com.youku.cloud.base;

import android.content.DialogInterface;

class DismissHandler implements DialogInterface.OnDismissListener {
    
    final ActivityOpener starter;
    final OpenCallback callback;
    
    DismissHandler(ActivityOpener starter, final OpenCallback callback) {
        this.starter = starter;
        this.callback = callback;
    }

    @Override
    public void onDismiss(final DialogInterface di) {
        starter.dialogShown = false;
        if (!starter.userChose && this.callback != null) {
            this.callback.onFailure();
        }
    }
}
