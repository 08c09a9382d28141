/*
 * Handles a pick in the chooser dialog. It marks the opener as chosen, limits the shared intent to
 * the picked app's package, starts it through the opener's context and reports success.
 */
package com.youku.cloud.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

class ChooserClickListener implements DialogInterface.OnClickListener {
    final ActivityOpener opener;
    final List resolveInfos;
    final Intent intent;
    final OpenCallback callback;

    ChooserClickListener(ActivityOpener opener, List resolveInfos, Intent intent, OpenCallback callback) {
        this.opener = opener;
        this.resolveInfos = resolveInfos;
        this.intent = intent;
        this.callback = callback;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        opener.userChose = true;
        // The index i matches the list order because the dialog labels were built from this same
        // list.
        ResolveInfo resolveInfo = (ResolveInfo) this.resolveInfos.get(i);
        // This changes the intent object that was passed in, so only the chosen package can
        // resolve it.
        this.intent.setPackage(resolveInfo.activityInfo.packageName);
        opener.getContext().startActivity(this.intent);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
