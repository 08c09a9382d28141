package com.youku.player2.plugin.systemui;

import com.youku.oneplayer.view.BaseView;

/**
 * Adds nothing to BaseView; SystemUiView is its implementation.
 */
public interface SystemUiViewContract extends BaseView {
}
