/*
 * Player plugin that drives DLNA projection: it builds a DlnaControlPanel, a DlnaOperator and a
 * device-list listener, then reacts to event-bus messages from the player and UI. A show-small
 * request opens the device picker, or a DRM notice for DRM video, and the picked device, or one
 * sent in a projection request event, goes to DlnaOperator.startProjection. showPanel and
 * hidePanel, the presenter calls such as those ProjListener makes on projection start and exit,
 * pause or resume local playback and post a sticky mode change carrying dlnaOn. While dlnaOn is
 * set, new play requests skip ads and volume gestures are sent to the device. Volume keys go to
 * the panel while a projection is not idle.
 */
package com.youku.player2.plugin.dlna;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.multiscreen.Client;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player.util.PlayerLog;
import com.youku.playerservice.PlayerController;
import com.youku.playerservice.VideoPlayInfo;
import com.yunos.tvhelper.ui.app.dialog.AppDlg;
import com.yunos.tvhelper.ui.app.dialog.DlgDef;
import com.yunos.tvhelper.ui.app.popup.PopupDef;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.activities.DevpickerActivity;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.youku.multiscreen.YkMultiscreenEntry;

import java.util.Map;

public class DlnaPlugin extends AbsPlugin implements DlnaPanelPresenter {
    private static final String TAG = DlnaPlugin.class.getSimpleName();
    private DlnaOperator dlnaManager;
    private Activity activity;
    private PlayerController playerState;
    /**
     * One dialog instance is reused for the DRM notice; showDrmDialog prepares it again only while
     * it is idle.
     */
    private AppDlg dialog = new AppDlg();
    /**
     * Set by showPanel and cleared by hidePanel; it gates ad skipping in onNewRequest and volume
     * syncing in onVolumeScroll, and its value is the data of every mode change event.
     */
    private Boolean dlnaOn = false;
    /**
     * Created lazily by getAudioManager on the first volume gesture that needs it.
     */
    private AudioManager audioManager = null;
    private DlnaControlPanel panel;

    public DlnaPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);

        //初始化panel
        panel = new DlnaControlPanel(playerContext, playerContext.getLayerManager(), mLayerId);
        panel.setPanelPresenter(this);


        mAttachToParent = true;
        activity = playerContext.getActivity();
        playerState = playerContext.getPlayerCallback();

        // Registration makes the @Subscribe methods below receive bus events.
        playerContext.getEventBus().register(this);

        // The multiscreen entry is initialized before DlnaOperator is built, the same order
        // onRealVideoStart uses when it recreates the operator.
        YkMultiscreenEntry.init(mContext);
        dlnaManager = new DlnaOperator(mPlayerContext, this);

        registerDlnaListeners();
    }

    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getPlayerContext().getAppContext().getSystemService(
                    Context.AUDIO_SERVICE);

            // An invalid audio mode is reset to normal once, when the manager is first fetched.
            if (audioManager.getMode() == AudioManager.MODE_INVALID) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }
        return audioManager;
    }

    private void releaseDlna() {
        // The operator reference is kept after release, so onRealVideoStart's null check does not
        // build a new one afterwards.
        if (null != this.dlnaManager) {
            this.dlnaManager.release();
            DlnaApiBu
                    .api()
                    .devs()
                    .unregisterListenerIf(this.devsListener);
        }
    }

    /**
     * Runs from the constructor and again from onRealVideoStart whenever that method creates the
     * operator.
     */
    private void registerDlnaListeners() {
        DlnaApiBu
                .api()
                .devs()
                .unregisterListenerIf(this.devsListener); // 防止重复注册
        DlnaApiBu
                .api()
                .devs()
                .registerListener(this.devsListener);
    }

    @Override
    public void showPanel() {
        PlayerLog.verboseWithTag(TAG, "onShowDlnaPanel");

        // The panel shows first, then local playback pauses, the player is asked to show its
        // controls, and the mode change goes out with postSticky carrying true.
        panel.show();
        playerState.pausePlayback();
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
        dlnaOn = true;
        Event event6 = new Event("kubus://dlna/notification/on_dlna_mode_change");
        event6.data = dlnaOn;
        mPlayerContext.getEventBus().postSticky(event6);
    }

    public void startProjection(Client client) {
        dlnaManager.startProjection(client);
    }

    @Override
    public void hidePanel() {
        PlayerLog.verboseWithTag(TAG, "onHideDlnaPanel");

        // Reverses showPanel, but in a different order: playback restarts and the sticky mode
        // change carrying false is posted before the show-control request.
        panel.hide();
        playerState.start();
        dlnaOn = false;
        Event event7 = new Event("kubus://dlna/notification/on_dlna_mode_change");
        event7.data = dlnaOn;
        mPlayerContext.getEventBus().postSticky(event7);
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
    }


    private static final String DLNA_REQUEST_PREFIX = "kubus://dlna/request/";
    private static final String DLNA_NOTIFICATION_PREFIX = "kubus://dlna/notification/";

    private static final String PLAYER_NOTIFICATION_PREFIX = "kubus://player/notification/";


    @Subscribe(eventType = DLNA_NOTIFICATION_PREFIX + "on_change_dlna_quality", priority = 1, threadMode = ThreadMode.POSTING)
    public void dlnaChangeQuality(final Event event) {
        // The event data must be an Integer; any other payload type fails the cast.
        final Integer quality = (Integer) event.data;
        dlnaManager.setDefinition(quality);
    }

    //请求投屏
    @Subscribe(eventType = DLNA_NOTIFICATION_PREFIX + "request_dlna_projection", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDlnaProjection(final Event event) {
        // The payload must be a Client; it is passed straight to the operator.
        final Client client = (Client) event.data;
        startProjection(client);
    }

    @Subscribe(eventType = DLNA_NOTIFICATION_PREFIX + "request_dlna_show_small", priority = 1, threadMode = ThreadMode.POSTING)
    public void dlnaShowSmall(final Event event) {
        // Nothing opens while the operator is missing; for a DRM-enabled current video the user
        // gets the notice dialog, so such video never reaches the picker from here.
        if (dlnaManager != null) {
            if (playerState != null && playerState.getVideoInfo() != null
                    && playerState.getVideoInfo().isDrmEnabled()) {
                showDrmDialog();
            } else {
                openDevpicker();
            }
        }
    }

    @Subscribe(eventType = DLNA_REQUEST_PREFIX + "toggle_dlna_play_pause_status", priority = 1, threadMode = ThreadMode.POSTING)
    public void toggleDlnaPlayPauseStatus(final Event event) {
        // The remote player's state decides the toggle: PLAYING pauses, any other state resumes.
        if (DlnaApiBu.api().proj().stat() != DlnaPublic.DlnaProjStat.IDLE) {
            //假如是投屏中才有效
            if (DlnaApiBu.api().proj().getPlayerStat() == DlnaPublic.DlnaPlayerStat.PLAYING) {
                dlnaManager.pause2();
            } else {
                dlnaManager.play2();
            }
        }
    }

    @Subscribe(eventType = PLAYER_NOTIFICATION_PREFIX + "on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityDestroy(final Event event) {
        // Player destruction releases the operator and detaches the device listener.
        releaseDlna();
    }

    /**
     * Returns true only for volume up or down while the projection state is not IDLE, which makes
     * onKeyDown release the event; other keys, an idle projection or a missing operator return
     * false.
     */
    private boolean handleKey(final int keyCode, final KeyEvent event) {
        if (dlnaManager == null) {
            return false;
        }

        boolean ret = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                PlayerLog.debugWithTag(TAG, "onVolumeUp");

                if (DlnaApiBu.api().proj().stat() != DlnaPublic.DlnaProjStat.IDLE) {
                    this.panel.volumeUp();
                    ret = true;
                }

                break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                PlayerLog.debugWithTag(TAG, "onVolumeDown");

                if (DlnaApiBu.api().proj().stat() != DlnaPublic.DlnaProjStat.IDLE) {
                    this.panel.volumeDown();
                    ret = true;
                }

                break;
            }
        }

        return ret;
    }

    @Subscribe(eventType = PLAYER_NOTIFICATION_PREFIX + "on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(final Event event) {
        // A missing operator is built here, then given the current activity's launch intent before
        // the new video is processed.
        if (dlnaManager == null) {
            PlayerLog.verboseWithTag(TAG, "onRealVideoStart init dlna");

            YkMultiscreenEntry.init(mContext);
            dlnaManager = new DlnaOperator(mPlayerContext, this);
            registerDlnaListeners();
        }
        dlnaManager.setLaunchIntent(mPlayerContext.getActivity().getIntent());
        dlnaManager.processNewVideo();
    }

    @Subscribe(eventType = PLAYER_NOTIFICATION_PREFIX + "on_seek_stop", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekChanged(final Event event) {
        Map<String, Object> map = (Map<String, Object>) event.data;
        // The seek target comes from the map's "progress" entry and is forwarded only when the
        // operator exists.
        Integer progress = (Integer) map.get("progress");
        Boolean isDrag = (Boolean) map.get("is_gesture");
        if (dlnaManager != null) {
            dlnaManager.seek2(progress);
        }
    }

    private void openDevpicker() {
        // The picker reports its choice to devpickerListener, which calls startProjection.
        DevpickerActivity.open(this.activity, devpickerListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when any
     * picker is opened.
     */
    private UiBridgeDef.IDevpickerListener devpickerListener = new DevpickerListener(this);

    private void showDrmDialog() {
        // The dialog is prepared against the current activity only when the multiscreen entry is
        // initialized and the dialog is idle; otherwise it is left as is and canShow decides
        // whether it appears.
        if (YkMultiscreenEntry.isInited() && dialog != null && dialog.getPopupStat() == PopupDef.PopupStat.IDLE) {
            dialog.setCaller(mPlayerContext.getActivity());
            dialog.prepare();
        }

        if (dialog != null && dialog.canShow()) {
            // Buttons are reset before the single positive OK button is added, with no click
            // handler.
            dialog.dlgView()
                    .setTitle(mPlayerContext.getActivity().getString(R.string.dlna_drm_title))
                    .setMsg(R.string.dlna_drm_content)
                    .btns()
                    .reset()
                    .setBtn(DlgDef.DlgBtnId.POSITIVE, mPlayerContext.getActivity().getString(R.string.dlna_ok), null);
            dialog.showAsPopup();
        }
    }

    /**
     * Initialized before the constructor body runs, so the constructor's registerDlnaListeners
     * call already has this listener.
     */
    private DlnaPublic.IDlnaDevsListener devsListener = new DevsListener(this);

    @Subscribe(eventType = PLAYER_NOTIFICATION_PREFIX + "on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(final Event event) {
        Map<String, Object> map = (Map<String, Object>) event.data;
        VideoPlayInfo videoInfo = (VideoPlayInfo) map.get("play_video_info");
        // While DLNA mode is on, each new play request gets skipAd set, the flag DlnaPlayRequest
        // checks before adding request headers.
        if (dlnaOn) {
            PlayerLog.debugWithTag(TAG, "dlna连播去广告");
            videoInfo.skipAd = true;
        }
    }

    @Subscribe(eventType = PLAYER_NOTIFICATION_PREFIX + "on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(final Event event) {
        // Unboxing to int means a null payload throws a NullPointerException.
        int newScreenMode = (Integer) event.data;
        // Screen modes 1 and 2 close the definitions popup; other modes leave it.
        switch (newScreenMode) {
            case 1:
            case 2: {
                panel.dismissDefinitions();
                break;
            }
            default:
                break;
        }
    }

    @Subscribe(eventType = "kubus://gesture/notification/on_gesture_scroll", priority = 1, threadMode = ThreadMode.POSTING)
    public void onVolumeScroll(Event event) {
        if (dlnaOn) {
            Map<String, Object> data = (Map<String, Object>) event.data;
            int what = (Integer) data.get("what");
            // Only gesture kind 3 syncs the volume, and only while DLNA mode is on.
            if (what == 3) {
                int curVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                LogEx.i("", "curVolume:" + curVolume + " maxVolume:" + maxVolume);
                // The local music volume is scaled to 0–100 for the device with integer division,
                // e.g. 7 of 15 gives 7*100/15 = 46; the check on maxVolume avoids dividing by
                // zero.
                if (maxVolume > 0) {
                    DlnaApiBu.api().proj().setVolume(curVolume * 100 / maxVolume);
                }
            }
        }
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_key_down", priority = 45, threadMode = ThreadMode.POSTING)
    public void onKeyDown(final Event event) {
        final Map<String, Object> data = (Map<String, Object>) event.data;
        // A null payload is ignored.
        if (data == null) {
            return;
        }
        // The "key_code" entry must be present; a missing entry fails unboxing with a
        // NullPointerException.
        final int keyCode = (Integer) data.get("key_code");
        final KeyEvent keyEvent = (KeyEvent) data.get("key_event");

        if (this.handleKey(keyCode, keyEvent)) {
            //拦截
            mPlayerContext.getEventBus().release(event);
        }
    }
}
