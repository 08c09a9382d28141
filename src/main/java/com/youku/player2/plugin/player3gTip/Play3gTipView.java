/*
 * View contract for the mobile-data tip: show the given text, fullscreen-aware.
 */
package com.youku.player2.plugin.player3gTip;

import com.youku.oneplayer.view.BaseView;

public interface Play3gTipView extends BaseView<Play3gTipPresenter> {
    void showTip(CharSequence text, boolean isFullscreen);
}
