/*
 * Shows a short on-screen message when the player changes video quality. A quality-change event
 * with mode 2 builds an HTML label for the target quality, stores the parsed text in tipText, and
 * has ShowTip display it on the UI thread through the view. The later success event rewrites it as
 * a finished-switch message. HideTip removes that message 1.5 s later through a main-looper
 * handler, whose pending callbacks are cleared before each new message. A bus request can switch
 * tips off, and the plugin leaves the bus when the player is destroyed.
 */
package com.youku.player2.plugin.changequalitytip;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player.util.PlayerLog;
import com.youku.playerservice.PlayerController;

import java.util.HashMap;

public class ChangeQualityTipPlugin extends AbsPlugin
{
  /**
   * Shared between showQualityTip, which writes it, and ShowTip, which reads it when it runs, so a
   * ShowTip that runs late shows the text written last.
   */
  CharSequence tipText;
  ChangeQualityTipView tipView;
  /**
   * Bound to the main looper, so the delayed HideTip runs on the UI thread whatever thread the
   * event came from.
   */
  Handler handler = new Handler(Looper.getMainLooper());
  private boolean switching;
  private boolean tipFlag = false;

  /**
   * Set by the quality_tip_enable request. When false, new switch events show nothing, but a tip
   * already on screen stays and still turns into the finished message on success.
   */
  private boolean tipEnabled = true;
  private PlayerController qualityInfo;
  private Activity activity;

  public ChangeQualityTipPlugin(PlayerContext playerContext, PluginConfig pluginConfig)
  {
    super(playerContext, pluginConfig);
    this.mAttachToParent = true;

    this.mPlayerContext = playerContext;
    this.tipView = new ChangeQualityTipView(this.mContext, this.mPlayerContext.getLayerManager(), this.mLayerId);
    this.tipView.setOwner(this);
    this.activity = this.mPlayerContext.getActivity();
    this.qualityInfo = this.mPlayerContext.getPlayerCallback();
    // Registration lets the @Subscribe methods below receive player events; onDestroy undoes it.
    this.mPlayerContext.getEventBus().register(this);
  }

  final void showTip(CharSequence text)
  {
    this.tipView.showText(text);
  }

  private void applyScreenMode(boolean fullScreen)
  {
  }

  public void hideTip()
  {
    // Acts only while the tip is visible. It swaps in a finished-switch message, which hides
    // itself after 1.5 s, naming the quality now current.
    if (this.tipView.isShow())
      showQualityTip(false, -1, this.qualityInfo.getVideoInfo().getCurrentQuality());
  }

  public void showQualityTip(boolean switchingNow, int fromQuality, int toQuality)
  {
    // Without video info nothing is built or shown. The text is an optional full-screen prefix, an
    // in-progress or finished phrase, the quality label in a colored font tag and, while
    // switching, a trailing wait phrase. For example, switchingNow true and toQuality 4 give the
    // in-progress phrase, the blue tag with 1080P, the closing tag and the wait phrase. A code not
    // listed adds no label and no opening tag.
    if (this.qualityInfo.getVideoInfo() != null)
    {
      StringBuilder builder = new StringBuilder();
      if (ModeManager.isFullScreen(this.mPlayerContext))
        if (switchingNow)
          builder.append("提醒您");
        else
          builder.append("提醒");
      if (switchingNow)
        builder.append("正在切换到");
      else
        builder.append("您已切换到");
      switch (toQuality)
      {
      case 99:
        builder.append("<font color=#c1a161>");
        builder.append("杜比");
        break;
      case 0:
        builder.append("<font color=#2fb3ff>");
        builder.append("超清");
        break;
      case 1:
        builder.append("<font color=#2fb3ff>");
        builder.append("高清");
        break;
      case 2:
        builder.append("<font color=#2fb3ff>");
        builder.append("标清");
        break;
      case 5:
        builder.append("<font color=#2fb3ff>");
        builder.append("省流");
        break;
      case 4:
        builder.append("<font color=#2fb3ff>");
        builder.append("1080P");
        break;
      default:
        break;
      }
      builder.append("</font>");
      if (switchingNow)
        builder.append("，请稍后...");
      PlayerLog.debugWithTag("PluginChageQuality", "show smooth quality,sb=" + builder.toString());
      this.tipText = Html.fromHtml(builder.toString());
      this.switching = switchingNow;
      // When the activity is finishing, the text is still stored but no tip is shown or hidden.
      if (!this.activity.isFinishing())
      {
        // Clears any pending delayed hide so it cannot remove the new text. This runs before the
        // new hide below is posted, also when the event came on another thread.
        if (this.handler != null)
          this.handler.removeCallbacksAndMessages(null);
        this.activity.runOnUiThread(new ShowTip(this));
        // A finished switch hides its tip after a short delay
        if ((!switchingNow) && (this.handler != null))
          this.handler.postDelayed(new HideTip(this), 1500L);
      }
    }
  }

  @Subscribe(eventType={"kubus://player/notification/on_change_quality"}, threadMode=ThreadMode.POSTING)
  public void onChangeVideoQuality(Event event)
  {
    if (!this.tipEnabled)
    {
      PlayerLog.debugWithTag("ChangeQualityTipPlugin", "onChangeVideoQuality, tip disabled, return");
      return;
    }
    // The payload must be a HashMap whose three keys each hold an Integer; a missing key makes the
    // unboxing throw before the enable check has any effect on the rest.
    HashMap data = (HashMap)event.data;
    int qualityMode = ((Integer)data.get("quality_mode")).intValue();
    int fromQuality = ((Integer)data.get("from_quality")).intValue();
    int toQuality = ((Integer)data.get("to_quality")).intValue();
    // The tip is only shown for quality mode 2
    if (qualityMode == 2)
    {
      showQualityTip(true, fromQuality, toQuality);
    }
  }

  @Subscribe(eventType={"kubus://player/notification/notify_control_show_change", "kubus://player/notification/notify_control_top_show_change"}, priority=1, threadMode=ThreadMode.POSTING)
  public void onControlShowChange(Event event)
  {
  }

  @Subscribe(eventType={"kubus://player/notification/on_player_destroy"}, priority=1, threadMode=ThreadMode.POSTING)
  public void onDestroy(Event event)
  {
    if (this.mPlayerContext != null)
      this.mPlayerContext.getEventBus().unregister(this);
  }

  @Subscribe(eventType={"kubus://player/notification/on_quality_change_success"}, priority=1, threadMode=ThreadMode.POSTING)
  public void onQualityChangeSuccess(Event event)
  {
    // Turns the in-progress tip from onChangeVideoQuality into the finished message with its 1.5 s
    // hide; if no tip is visible this does nothing.
    hideTip();
  }

  @Subscribe(eventType={"kubus://player/notification/on_player_release"}, priority=1, threadMode=ThreadMode.POSTING)
  public void onRelease(Event event)
  {
    // Pending callbacks are not cleared here, so a queued HideTip may still run later and then
    // finds the tip already hidden.
    this.tipView.hide();
  }

  @Subscribe(eventType={"kubus://player/notification/on_screen_mode_changed"}, priority=1, threadMode=ThreadMode.POSTING)
  public void onScreenModeChange(Event event)
  {
    // Mode 0 selects the non-full-screen branch and modes 1 and 2 the full-screen one; a null
    // payload or any other value does nothing.
    Integer screenMode = (Integer)event.data;
    if (screenMode == null)
      return;
    switch (screenMode.intValue())
    {
    default:
      break;
    case 0:
      applyScreenMode(false);
      break;
    case 1:
    case 2:
      applyScreenMode(true);
    }
  }

  @Subscribe(eventType={"kubus://quality/request/quality_tip_enable"}, threadMode=ThreadMode.POSTING)
  public void setEnable(Event event)
  {
    this.tipEnabled = ((Boolean)event.data).booleanValue();
  }

  // Shows the prepared tip text on the UI thread.
  static class ShowTip
    implements Runnable
  {
    final ChangeQualityTipPlugin plugin;

    ShowTip(ChangeQualityTipPlugin plugin)
    {
      this.plugin = plugin;
    }

    @Override
    public void run()
    {
      // tipText is read when the runnable runs, not when it was created.
      this.plugin.showTip(this.plugin.tipText);
    }
  }

  // Hides the tip if it is still visible.
  static class HideTip
    implements Runnable
  {
    final ChangeQualityTipPlugin plugin;

    HideTip(ChangeQualityTipPlugin plugin)
    {
      this.plugin = plugin;
    }

    @Override
    public void run()
    {
      // The isShow check makes a late run harmless after onRelease has already hidden the tip.
      if (this.plugin.tipView.isShow())
        this.plugin.tipView.hide();
    }
  }
}
