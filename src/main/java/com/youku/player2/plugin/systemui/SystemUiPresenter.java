/*
 * Declares the presenter type the system UI view binds to.
 */
package com.youku.player2.plugin.systemui;

import com.youku.oneplayer.view.BasePresenter;

public interface SystemUiPresenter extends BasePresenter {
}
