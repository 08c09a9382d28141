/*
 * Lazily inflated view that holds the quality tip on the plugin's layer. onInflate caches the text
 * view and its container from the layout, and showText makes the view visible and then sets the
 * text.
 */
package com.youku.player2.plugin.changequalitytip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.LazyInflatedView;

public class ChangeQualityTipView extends LazyInflatedView
{
  private static final String TAG = ChangeQualityTipView.class.getSimpleName();
  private View rootView;
  private float offset = 0.0F;
  private TextView qualityText;
  private ChangeQualityTipPlugin owner;
  private LinearLayout contentLayout;
  private boolean visible = false;

  public ChangeQualityTipView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId)
  {
    super(context, layerManager, layerId, R.layout.yp_plugin_changequality_tip);
  }

  public void setOwner(ChangeQualityTipPlugin plugin)
  {
    this.owner = plugin;
  }

  public void showText(CharSequence text)
  {
    // qualityText is only assigned in onInflate, so setText works only once show() has led to
    // inflation.
    super.show();
    this.qualityText.setText(text);
  }

  @Override
  protected void onInflate(View view)
  {
    this.rootView = view;
    this.qualityText = ((TextView)this.rootView.findViewById(R.id.functip_quality_text));
    this.contentLayout = ((LinearLayout)this.rootView.findViewById(R.id.content_layout_quality));
  }
}
