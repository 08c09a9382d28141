/*
 * Actions the tip view calls back into: continuing playback, reporting the prompt's exposure and
 * going back.
 */
package com.youku.player2.plugin.player3gTip.contract;

import com.youku.oneplayer.view.BasePresenter;

public interface TipPresenter<V extends TipView> extends BasePresenter {

    void continuePlay(String buttonKey);

    void trackTipShown(String content, String link);

    void goBack();
}
