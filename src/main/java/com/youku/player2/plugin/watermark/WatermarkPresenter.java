/*
 * Presenter type for the watermark view, adding nothing to BasePresenter.
 */
package com.youku.player2.plugin.watermark;

import com.youku.oneplayer.view.BasePresenter;

public interface WatermarkPresenter extends BasePresenter{
}
