/*
 * Presenter contract for showing and hiding the DLNA panel; DlnaPlugin implements it.
 */
package com.youku.player2.plugin.dlna;

import com.youku.oneplayer.view.BasePresenter;

public interface DlnaPanelPresenter extends BasePresenter {
    void showPanel();
    void hidePanel();
}
