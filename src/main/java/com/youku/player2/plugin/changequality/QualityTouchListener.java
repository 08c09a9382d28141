/*
 * Touch handler for the quality list's root view: any touch hides the list, asks the plugin to
 * show the controls, and returns true to consume the event.
 */
package com.youku.player2.plugin.changequality;

import android.view.MotionEvent;
import android.view.View;

class QualityTouchListener implements View.OnTouchListener {
    final QualityListView qualityView;
    QualityTouchListener(QualityListView qualityView) {
        this.qualityView = qualityView;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        qualityView.hide();
        qualityView.plugin.showControl();
        return true;
    }
}
