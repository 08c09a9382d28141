/*
 * Empty view contract that DlnaControlPanel implements over BaseView.
 */
package com.youku.player2.plugin.dlna;

import com.youku.oneplayer.view.BaseView;

public interface DlnaPanelView extends BaseView {
}
