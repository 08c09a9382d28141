/*
 * Base presenter for the cellular-data prompt. It listens on the player event bus, pauses playback
 * and shows its view when a pending start is intercepted, and resumes playback once the user
 * continues or Wi-Fi connects. Subclasses supply the concrete view through createTipView and the
 * resume logic through resumePlayback, while the constructor registers for events and wires the
 * view back to this presenter. The shouldShowTip flag is shared by the pending-start handler and
 * continuePlay, so after the user continues once, later pending starts resume directly.
 */
package com.youku.player2.plugin.player3gTip.contract;

import android.app.Activity;
import android.view.View;

import com.youku.analytics.AnalyticsAgent;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.player.util.PlayerLog;
import com.youku.playerservice.PlayerController;
import com.youku.playerservice.data.StreamInfo;

import java.util.HashMap;

public abstract class TipPluginBase<V extends TipView> extends AbsPlugin implements OnInflateListener, TipPresenter {

    protected V tipView;

    protected PlayerController playerInfo;

    protected Activity activity;

    /**
     * continuePlay clears this flag. While it is false, onPendingStartIntercept skips the prompt
     * and resumes playback at once.
     */
    protected boolean shouldShowTip = true;

    private final static String PAGE = "page_playpage";
    private final static String PLAY_BTN = "cellular_play";
    private final static String FULL_PAGE = "a2h08.8165823.fullplayer";
    private final static String SMALL_PAGE = "a2h08.8165823.smallplayer";
    private final static String PROMPT_BTN = "cellular_prompt";
    private final static String LINK_BTN = "cellular_link";

    private final static String TIP_MALL_URL = "https://dataplan.example/wl/flowmallios?spm=a2h09.8166731.normalentrance.1";

    /**
     * continuePlay passes this quality to resumePlayback. updateTipContent overwrites it with the
     * quality of the stream it used for the estimate.
     */
    protected int defaultQuality = 5;
    /**
     * There is one flag for each screen size and tracked element. trackTipShown sets each flag
     * once, and nothing in this class resets them.
     */
    protected boolean fullPromptShown = false;
    protected boolean fullLinkShown = false;
    protected boolean fullPlayShown = false;
    protected boolean smallPlayShown = false;
    protected boolean smallLinkShown = false;
    protected boolean smallPromptShown = false;

    public TipPluginBase(PlayerContext playerContext, PluginConfig data) {
        super(playerContext, data);

        playerInfo = playerContext.getPlayerCallback();
        activity = playerContext.getActivity();
        mPlayerContext.getEventBus().register(this);

        tipView = createTipView(playerContext);
        tipView.setPresenter(this);

        mAttachToParent = true;
    }

    private boolean isSavingAllowed() {
        // Without video info, the view is told that saving is not allowed.
        return playerInfo.getVideoInfo() != null ? playerInfo.getVideoInfo().isSavingAllowed() : false;
    }

    abstract protected V createTipView(PlayerContext playerContext);

    protected void showTip() {
        // Playback is paused before the view appears, and the pending notification is posted so
        // other listeners learn that the start is being held back.
        playerInfo.pausePlayback();
        mPlayerContext.getEventBus().post(new Event("kubus://flow/notification/play_3g_tip_pending"));
        tipView.show();
        // Without the player_cover plugin there is no cover behind the prompt, so the view's own
        // loading background is applied.
        if (!getPlayerContext().getPluginManager().hasPlugin("player_cover")) {
            PlayerLog.debugWithTag("Player3gTipPluginBase", "use default background");
            tipView.setLoadingBackground();
        }
        // This runs after show(), so the view is already inflated when its text is filled in.
        updateTipContent();
    }

    /**
     * 继续播放业务逻辑
     * 
     * @param quality
     *            默认码流值
     */
    abstract protected void resumePlayback(int quality);

    @Override
    public void continuePlay(String text) {
        PlayerLog.debugWithTag("Player3gTipPluginBase", "do3gSave");
        tipView.hide();
        // The flag is cleared before resuming so that a later pending-start event resumes without
        // showing the prompt again.
        shouldShowTip = false;
        // The spm joins the page prefix for the current screen mode with the play button key, for
        // example the small-player prefix followed by ".cellular_play".
        String spm = ModeManager.isFullScreen(mPlayerContext) ? FULL_PAGE + "." + PLAY_BTN : SMALL_PAGE + "." + PLAY_BTN;
        trackClick(spm, PLAY_BTN, null, text);
        mPlayerContext.getEventBus().post(new Event("kubus://flow/request/play_3g_tip_continue_play"));
        mPlayerContext.getEventBus().post(new Event("kubus://flow/request/show_3g_data_tip"));
        // Resumes at the quality last chosen by updateTipContent, or at 5 if no stream was ever
        // found.
        resumePlayback(defaultQuality);
    }

    @Override
    public void trackTipShown(String playContent, String linkContent) {
        // Exposures count only while the view is actually visible. A hidden prompt records nothing
        // and leaves every flag unchanged.
        if (tipView != null && tipView.getView().getVisibility() == View.VISIBLE) {
            if (ModeManager.isFullScreen(mPlayerContext)) {
                if (!fullPromptShown) {
                    trackExposure(FULL_PAGE + "." + PROMPT_BTN, "ShowContent", null, null);
                    fullPromptShown = true;
                }
                if (!fullPlayShown) {
                    trackExposure(FULL_PAGE + "." + PLAY_BTN, "ShowContent", null, playContent);
                    fullPlayShown = true;
                }
                // The link exposure waits until link text is supplied, so a call with a null link
                // leaves the flag false for a later call.
                if (!fullLinkShown && linkContent != null) {
                    trackExposure(FULL_PAGE + "." + LINK_BTN, "ShowContent", TIP_MALL_URL, linkContent);
                    fullLinkShown = true;
                }
            } else {
                if (!smallPromptShown) {
                    trackExposure(SMALL_PAGE + "." + PROMPT_BTN, "ShowContent", null, null);
                    smallPromptShown = true;
                }
                if (!smallPlayShown) {
                    trackExposure(SMALL_PAGE + "." + PLAY_BTN, "ShowContent", null, playContent);
                    smallPlayShown = true;
                }
                if (!smallLinkShown && linkContent != null) {
                    trackExposure(SMALL_PAGE + "." + LINK_BTN, "ShowContent", TIP_MALL_URL, linkContent);
                    smallLinkShown = true;
                }
            }
        }
    }

    protected void trackClick(final String spm, final String arg1, final String url, final String objectCase) {
        // Nothing is tracked without video info, because vid and showid come from it.
        if (playerInfo.getVideoInfo() != null) {
            HashMap<String, String> args = new HashMap<>();
            args.put("spm", spm);
            // object_case is added here even when it is null, whereas trackExposure leaves out a
            // null object_case.
            args.put("object_case", objectCase);
            args.put("vid", playerInfo.getVideoInfo() != null ? playerInfo.getVideoInfo().getVideoEncodeId() : "");
            args.put("showid", playerInfo.getVideoInfo() != null ? playerInfo.getVideoInfo().getEncodeId() : "");
            if (url != null) {
                args.put("url", url);
            }
            AnalyticsAgent.trackClick(PAGE, arg1, args);
        }
    }

    @Override
    public void goBack() {
        if (ModeManager.isFullScreen(mPlayerContext)) {
            // In full screen, back switches the screen mode to 0 instead of leaving. Otherwise the
            // host activity is finished, if there is one.
            ModeManager.changeScreenMode(mPlayerContext, 0);
        } else if (activity != null) {
            activity.finish();
        }
    }

    protected void trackExposure(final String spm, final String arg1, final String url, final String objectCase) {
        if (playerInfo.getVideoInfo() != null) {
            HashMap<String, String> args = new HashMap<>();
            args.put("spm", spm);
            if (objectCase != null)
                args.put("object_case", objectCase);
            args.put("vid", playerInfo.getVideoInfo() != null ? playerInfo.getVideoInfo().getVideoEncodeId() : "");
            args.put("showid", playerInfo.getVideoInfo() != null ? playerInfo.getVideoInfo().getEncodeId() : "");
            if (url != null)
                args.put("url", url);
            AnalyticsAgent.trackCustomEvent(PAGE, 2201, arg1, "", "", args);
        }
    }

    /**
     * The subscription is sticky, so a Wi-Fi notification posted before registration is still
     * delivered. Only a visible prompt reacts: it is hidden, the cover is dismissed and playback
     * resumes with quality -1.
     */
    @Subscribe(eventType = "kubus://flow/notification/on_connect_wifi", sticky = true, priority = 1, threadMode = ThreadMode.POSTING)
    public void onConnectWifi(Event event) {
        if (tipView != null && tipView.getView().getVisibility() == View.VISIBLE) {
            PlayerLog.debugWithTag("Player3gTipPluginBase", "change to wifi, hide 3g tip");
            tipView.hide();
            mPlayerContext.getEventBus().post(new Event("kubus://flow/request/hide_player_cover"));
            resumePlayback(-1);
        }
    }

    @Override
    public void onInflate() {
        // Sets the back button once the view exists, hiding it on the small screen and showing it
        // otherwise, because onScreenModeChange skips a view that is not inflated.
        if (ModeManager.isSmallScreen(getPlayerContext())) {
            tipView.hideBackButton();
        } else {
            tipView.showBackButton();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        // Any new play request dismisses a prompt left over from the previous one, and
        // shouldShowTip is left unchanged.
        tipView.hide();
    }

    @Subscribe(eventType = "kubus://flow/request/play_3g_tip_pengding_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPendingStartIntercept(Event event) {
        PlayerLog.debugWithTag("Player3gTipPluginBase", "onPendingStartIntercept:" + shouldShowTip);
        if (shouldShowTip) {
            showTip();
        } else {
            // Repeats the last two steps of continuePlay, but resumes with -1 instead of
            // defaultQuality.
            mPlayerContext.getEventBus().post(new Event("kubus://flow/request/show_3g_data_tip"));
            resumePlayback(-1);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Mode 0 hides the back button, modes 1 and 2 show it, and any other value changes
        // nothing. Before inflation, the button state is left to onInflate.
        int mode = (Integer) event.data;
        switch (mode) {
        case 0:
            if (tipView.isInflated()) {
                tipView.hideBackButton();
            }
            break;
        case 1:
        case 2:
            if (tipView.isInflated()) {
                tipView.showBackButton();
            }
            break;
        default:
            break;
        }
    }

    protected void updateTipContent() {
        int currentQuality = playerInfo.getVideoInfo().getCurrentQuality();
        // Position and duration are reduced to whole seconds by integer division.
        int progress = playerInfo.getCurrentPosition() / 1000;
        int duration = playerInfo.getVideoInfo().getDurationMs() / 1000;
        String currentLangCode = playerInfo.getVideoInfo().getCurrentLanguage();
        PlayerLog.debugWithTag("Player3gTipPluginBase", "on3gPlay show3GTipsView currentQuality=" + currentQuality + " progress=" + progress + " duration=" + duration
                + " currentLangCode=" + currentLangCode);

        StreamInfo streamInfo = null;
        // For any quality other than 9, the estimate uses the stream that selectBitStream returns
        // for quality 5 and the current language, falling back to the current stream. At quality 9
        // the current stream is used directly.
        if (currentQuality != 9) {
            streamInfo = playerInfo.getVideoInfo().selectBitStream(
                    mContext, 5, currentLangCode);
            if (streamInfo == null) {
                streamInfo = playerInfo.getVideoInfo().getCurrentBitStream();
            }
        } else {
            streamInfo = playerInfo.getVideoInfo().getCurrentBitStream();
        }

        // With no stream to measure, the default prompt is shown and defaultQuality keeps its
        // previous value.
        if (streamInfo == null) {
            tipView.showDefaultTip(isSavingAllowed());
        } else {
            defaultQuality = streamInfo.getQuality();
            // The remaining bytes are the stream size scaled by the unplayed fraction, and the
            // long cast keeps the product from overflowing int. For example, a 600 s duration, 150
            // s played and a 314572800-byte stream give 450 * 314572800 / 600 = 235929600 bytes,
            // which is 225 MB.
            int size3g = streamInfo.getSize();
            // 剩余需要下载的byte数
            float remainSize = (long) (duration - progress) * size3g * 1.0f / duration;
            // byte转换为需要下载的M数
            float saveMb = remainSize / 1024f / 1024f;
            PlayerLog.debugWithTag("Player3gTipPluginBase", "on3gPlay show3GTipsView DefaultQuality=" + defaultQuality + " save=" + saveMb);
            // Estimates below 0.1 MB fall back to the default prompt instead of showing a
            // near-zero saving.
            if (saveMb < 0.1f) {
                tipView.showDefaultTip(isSavingAllowed());
            } else {
                tipView.showSaveTip(saveMb, defaultQuality, isSavingAllowed());
            }
        }

    }
}
