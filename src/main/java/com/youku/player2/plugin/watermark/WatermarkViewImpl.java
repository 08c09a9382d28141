/*
 * Lazily inflated layer view holding a plain and an exclusive watermark image plus two stroked
 * text lines. onInflate caches the child views, their layout params and dimension resources. Most
 * methods check inflation or nulls first, but showWaterMark uses the image views directly and so
 * needs inflation first. updateLayout stores its computed margins in fields that the margin
 * getters return, and getWaterMarkBitmap copies the visible image's drawing cache. The base
 * margins are static, so all instances share the values loaded by the latest inflation.
 */
package com.youku.player2.plugin.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.player.util.PlayerLog;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.player2.videoinfo.VideoInfoHolder;
import com.youku.player2.view.StrokeTextView;

public class WatermarkViewImpl extends LazyInflatedView implements WatermarkView {
  private int watermarkWidth;
  private int watermarkHeight;
  private int exclusiveWatermarkWidth;
  private int exclusiveWatermarkHeight;
  /**
   * Static and rewritten on every inflate; zero until some instance has inflated.
   */
  private static int baseMarginTop;
  private static int baseMarginRight;

  private View rootView;
  private ImageView waterMarkView;
  private ImageView exclusiveWaterMarkView;
  private StrokeTextView registerNumView;
  private StrokeTextView licenseNumView;
  private RelativeLayout.LayoutParams waterMarkParams;
  private RelativeLayout.LayoutParams exclusiveWaterMarkParams;
  /**
   * Last values computed by updateLayout; zero before its first call.
   */
  private int topMargin;
  private int rightMargin;

  public WatermarkViewImpl(Context context, ILMLayerManager layerManager, String id) {
    // The layout resource is inflated later, at which point onInflate runs.
    super(context, layerManager, id, R.layout.player_plugin_watermark);
  }

  @Override
  protected void onInflate(View view) {
    this.rootView = view;
    waterMarkView = (ImageView) view.findViewById(R.id.water_mark);
    exclusiveWaterMarkView = (ImageView) view.findViewById(R.id.exclusive_water_mark);
    registerNumView = (StrokeTextView) view.findViewById(R.id.youku_register_num);
    licenseNumView = (StrokeTextView) view.findViewById(R.id.license_num);
    waterMarkParams = (RelativeLayout.LayoutParams) waterMarkView.getLayoutParams();
    exclusiveWaterMarkParams = (RelativeLayout.LayoutParams) exclusiveWaterMarkView.getLayoutParams();
    // getDimension returns pixels as a float; the cast truncates the fraction.
    watermarkWidth = (int) mContext.getResources().getDimension(R.dimen.water_mark_width);
    watermarkHeight = (int) mContext.getResources().getDimension(R.dimen.water_mark_height);
    exclusiveWatermarkWidth = (int) mContext.getResources().getDimension(R.dimen.exclusive_water_mark_width);
    exclusiveWatermarkHeight = (int) mContext.getResources().getDimension(R.dimen.exclusive_water_mark_height);
    baseMarginTop = (int) mContext.getResources().getDimension(R.dimen.water_mark_margin_top);
    baseMarginRight = (int) mContext.getResources().getDimension(R.dimen.water_mark_margin_right);
  }

  @Override
  public boolean isWaterMarkReady() {
    // Ready means inflated, not visible.
    return isInflated();
  }

  @Override
  public void hideTexts() {
    if (isInflated()) {
      registerNumView.setVisibility(View.GONE);
      licenseNumView.setVisibility(View.GONE);
    }
  }

  @Override
  public void bindVideoInfo(final VideoInfoHolder data) {
    // No-op before inflation; data is dereferenced, so it must not be null.
    if (isInflated()) {
      String youkuRegistNum = data.getYoukuRegisterNum();
      String licenseNum = data.getLicenseNum();

      // A null or empty number hides its line instead of showing an empty stroked label.
      if (!TextUtils.isEmpty(youkuRegistNum)) {
        registerNumView.setText(youkuRegistNum);
        registerNumView.setStrokeStyle(mContext.getResources().getDimension(R.dimen.register_num_stroke_widht), mContext.getResources().getColor(R.color.watermark_register_num_border_text));
        registerNumView.setVisibility(View.VISIBLE);
      } else {
        registerNumView.setVisibility(View.GONE);
      }
      if (!TextUtils.isEmpty(licenseNum)) {
        licenseNumView.setText(licenseNum);
        licenseNumView.setStrokeStyle(mContext.getResources().getDimension(R.dimen.register_num_stroke_widht), mContext.getResources().getColor(R.color.watermark_register_num_border_text));
        licenseNumView.setVisibility(View.VISIBLE);
      } else {
        licenseNumView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void updateLayout(int percentWidth, int percentHeight, boolean inSmallMode) {
    // Margins are computed and stored even when the views are absent, so the getters still report
    // them.
    topMargin = computeTopOffset(percentWidth, percentHeight, inSmallMode);
    rightMargin = computeRightOffset(percentWidth, percentHeight, inSmallMode);
    if (waterMarkView != null && waterMarkParams != null) {
      // Multiplies before dividing in integer arithmetic: a width of 100 at 4/5 gives 100*4/5 =
      // 80, while 1/1 keeps 100; a percentHeight of 0 throws ArithmeticException.
      waterMarkParams.width = watermarkWidth * percentWidth / percentHeight;
      waterMarkParams.height = watermarkHeight * percentWidth / percentHeight;

      waterMarkParams.topMargin = topMargin;
      waterMarkParams.rightMargin = rightMargin;
      waterMarkView.setLayoutParams(waterMarkParams);
    }
    if (exclusiveWaterMarkView != null && exclusiveWaterMarkParams != null) {
      exclusiveWaterMarkParams.width = exclusiveWatermarkWidth * percentWidth / percentHeight;
      exclusiveWaterMarkParams.height = exclusiveWatermarkHeight * percentWidth / percentHeight;

      exclusiveWaterMarkParams.topMargin = topMargin;
      exclusiveWaterMarkParams.rightMargin = rightMargin;
      exclusiveWaterMarkView.setLayoutParams(exclusiveWaterMarkParams);
    }

  }

  @Override
  public int getTopMargin() {
    return topMargin;
  }

  @Override
  public int getRightMargin() {
    return rightMargin;
  }

  @Override
  public void showWaterMark(boolean isExclusiveValid) {
    if (isExclusiveValid) {
      // Only the chosen image is made visible; the other keeps whatever visibility it already had.
      exclusiveWaterMarkView.setVisibility(View.VISIBLE);
    } else {
      waterMarkView.setVisibility(View.VISIBLE);
    }
    // Must follow the visibility change, since the anchor is chosen by which image is visible.
    updateRegisterNumLayout();
  }

  @Override
  public void hide() {
    // Forces every child to GONE, so the next show starts with no mark or text visible.
    super.hide();
    if (waterMarkView != null) {
      waterMarkView.setVisibility(View.GONE);
    }
    if (exclusiveWaterMarkView != null) {
      exclusiveWaterMarkView.setVisibility(View.GONE);
    }
    if (registerNumView != null) {
      registerNumView.setVisibility(View.GONE);
    }
    if (licenseNumView != null) {
      licenseNumView.setVisibility(View.GONE);
    }
  }

  @Override
  public Bitmap getWaterMarkBitmap() {
    Bitmap bitmap = null;
    // The plain watermark takes precedence; null is returned if neither image is visible or the
    // cache is null.
    if (waterMarkView != null && waterMarkView.getVisibility() == View.VISIBLE) {
      PlayerLog.debugWithTag(TAG, "getWaterMarkShot");
      waterMarkView.setDrawingCacheEnabled(true);
      Bitmap drawingCache = waterMarkView.getDrawingCache();
      if (drawingCache != null) {
        // Copied while the cache is enabled, so the returned bitmap does not depend on the cache
        // released below.
        bitmap = Bitmap.createBitmap(drawingCache);
      }
      waterMarkView.setDrawingCacheEnabled(false);
      if (bitmap != null) {
        PlayerLog.debugWithTag(TAG, "获取 waterMark截图成功！");
      }
    } else if (exclusiveWaterMarkView != null && exclusiveWaterMarkView.getVisibility() == View.VISIBLE) {
      PlayerLog.debugWithTag(TAG, "getexclusiveMarkShot");
      exclusiveWaterMarkView.setDrawingCacheEnabled(true);
      Bitmap drawingCache = exclusiveWaterMarkView.getDrawingCache();
      if (drawingCache != null) {
        bitmap = Bitmap.createBitmap(drawingCache);
      }
      exclusiveWaterMarkView.setDrawingCacheEnabled(false);
      if (bitmap != null) {
        PlayerLog.debugWithTag(TAG, "获取 exclusiveMark截图成功！");
      }
    }
    return bitmap;
  }

  // Places the register number to the left of whichever watermark is visible
  private void updateRegisterNumLayout() {
    if (registerNumView != null) {
      RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) registerNumView.getLayoutParams();
      if (waterMarkView != null && waterMarkView.getVisibility() == View.VISIBLE) {
        // addRule replaces any earlier LEFT_OF anchor; if neither image is visible, the previous
        // rule stays.
        param.addRule(RelativeLayout.LEFT_OF, R.id.water_mark);
      } else if (exclusiveWaterMarkView != null && exclusiveWaterMarkView.getVisibility() == View.VISIBLE) {
        param.addRule(RelativeLayout.LEFT_OF, R.id.exclusive_water_mark);
      }
      registerNumView.setLayoutParams(param);
    }
  }

  private int computeTopOffset(int percentWidth, int percentHeight, boolean inSmallMode) {
    int topmarginOffset = 0;
    if (inSmallMode) {
      // Small mode just scales the base margin, e.g. 20 * 4/5 = 16.
      topmarginOffset = baseMarginTop * percentWidth / percentHeight;
    } else if (rootView != null) {
      WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
      DisplayMetrics metrics = new DisplayMetrics();
      wm.getDefaultDisplay().getMetrics(metrics);
      int screenHeight = metrics.heightPixels;
      // Adds half the screen height left over after scaling; at 1/1 that term is (h - h)/2 = 0,
      // while at 4/5 with h = 1000 it gives 16 + 100 = 116.
      topmarginOffset = baseMarginTop * percentWidth / percentHeight +
          (screenHeight - (screenHeight * percentWidth) / percentHeight) / 2;
    } else {
      // Before inflation the full-screen case falls back to the small-mode formula.
      topmarginOffset = baseMarginTop * percentWidth / percentHeight;
    }
    return topmarginOffset;
  }

  private int computeRightOffset(int percentWidth, int percentHeight, boolean inSmallMode) {
    int rightOffset = 0;
    if (inSmallMode) {
      rightOffset = baseMarginRight * percentWidth / percentHeight;
    } else if (rootView != null) {
      WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
      DisplayMetrics metrics = new DisplayMetrics();
      wm.getDefaultDisplay().getMetrics(metrics);
      int screenWidth = metrics.widthPixels;
      // Same centering term as the top offset, using screen width.
      rightOffset = baseMarginRight * percentWidth / percentHeight +
          ((screenWidth - screenWidth * percentWidth/percentHeight)) / 2;
    } else {
      rightOffset = baseMarginRight * percentWidth / percentHeight;
    }


    return rightOffset;
  }

  @Override
  public void setPresenter(BasePresenter presenter) {
    // The cast requires a WatermarkPresenter, otherwise it throws ClassCastException.
    setWatermarkPresenter((WatermarkPresenter) presenter);
  }

  public void setWatermarkPresenter(WatermarkPresenter watermarkPresenter) {

  }
}
