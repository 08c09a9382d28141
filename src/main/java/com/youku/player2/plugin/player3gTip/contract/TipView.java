/*
 * Operations the presenter drives on the prompt view: filling in the save or default text,
 * toggling the back button and setting the background.
 */
package com.youku.player2.plugin.player3gTip.contract;

import com.youku.oneplayer.view.BaseView;

public interface TipView<P extends TipPresenter> extends BaseView<P> {

    void showSaveTip(float saveMb, int qualityId, boolean backButtonVisible);

    void showDefaultTip(boolean backButtonVisible);

    void showBackButton();

    void hideBackButton();

    void setLoadingBackground();
    
}
