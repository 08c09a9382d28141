// Stand-in for the TV helper's "now projecting" bar (com.yunos.tvhelper.ui.app.uielem.nowbar.Nowbar):
// an activity has the bar while a projection runs, unless the player forced it hidden there.
package com.yunos.tvhelper.ui.app.uielem.nowbar;

import android.app.Activity;

import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class Nowbar {
    private static final Nowbar instance = new Nowbar();
    private final Set<Activity> forceHidden = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static Nowbar getInst() {
        return instance;
    }

    public boolean haveNowbar(Activity activity) {
        return DlnaApiBu.api().proj().stat() != DlnaPublic.DlnaProjStat.IDLE && !forceHidden.contains(activity);
    }

    public void setForceHide(Activity activity, boolean hide) {
        if (hide) {
            forceHidden.add(activity);
        } else {
            forceHidden.remove(activity);
        }
    }
}
