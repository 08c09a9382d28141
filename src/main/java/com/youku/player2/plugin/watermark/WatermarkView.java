/*
 * Contract the plugin uses to show and hide the watermark and registration texts, scale and place
 * them, and read back the visible mark's bitmap and margins.
 */
package com.youku.player2.plugin.watermark;

import android.graphics.Bitmap;

import com.youku.oneplayer.view.BaseView;
import com.youku.player2.videoinfo.VideoInfoHolder;

public interface WatermarkView extends BaseView<WatermarkPresenter> {

  public int getTopMargin();

  public Bitmap getWaterMarkBitmap();

  public void hideTexts();

  public void updateLayout(int percentWidth, int percentHeight, boolean inSmallMode);

  public void bindVideoInfo(VideoInfoHolder data);

  public void showWaterMark(boolean isExclusiveValid);

  public boolean isWaterMarkReady();

  public int getRightMargin();
}
