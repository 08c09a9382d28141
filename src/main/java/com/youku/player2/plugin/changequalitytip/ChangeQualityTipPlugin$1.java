package com.youku.player2.plugin.changequalitytip;

// Shows the prepared tip text on the UI thread.
class ChangeQualityTipPlugin$1
  implements Runnable
{
  final ChangeQualityTipPlugin plugin;

  ChangeQualityTipPlugin$1(ChangeQualityTipPlugin plugin)
  {
    this.plugin = plugin;
  }

  @Override
  public void run()
  {
    // Clears any pending delayed hide so it cannot remove the newly shown text.
    if (this.plugin.handler != null)
      this.plugin.handler.removeCallbacksAndMessages(null);
    this.plugin.showTip(this.plugin.tipText);
  }
}
