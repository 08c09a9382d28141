package com.youku.player2.plugin.changequalitytip;

// Hides the tip if it is still visible.
class ChangeQualityTipPlugin$2
  implements Runnable
{
  final ChangeQualityTipPlugin plugin;

  ChangeQualityTipPlugin$2(ChangeQualityTipPlugin plugin)
  {
    this.plugin = plugin;
  }

  @Override
  public void run()
  {
    // Hides only while shown, since another path may already have hidden it.
    if (this.plugin.tipView.isShow())
      this.plugin.tipView.hide();
  }
}
