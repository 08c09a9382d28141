/*
 * Player plugin that starts device picking for DLNA projection when the full-screen DLNA request
 * event arrives, and turns a chosen device into a projection request event. Registering on the
 * player's event bus in the constructor lets its @Subscribe methods receive events. A
 * DRM-protected video gets an explanatory dialog instead of the picker. Otherwise
 * DevpickerActivity opens with a DlnaPickerListener, whose selection callback reaches
 * onDeviceChosen, and that posts the Client as the event's data.
 */
package com.youku.player2.plugin.dlnadevicepicker;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.multiscreen.Client;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.yunos.tvhelper.ui.app.dialog.AppDlg;
import com.yunos.tvhelper.ui.app.dialog.DlgDef;
import com.yunos.tvhelper.ui.app.popup.PopupDef;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.activities.DevpickerActivity;
import com.yunos.youku.multiscreen.YkMultiscreenEntry;

public class DlnaPickerPlugin extends AbsPlugin implements PickerPresenter{

    /**
     * Forwards DevpickerActivity's selection and dismissal to this plugin's presenter methods.
     */
    private UiBridgeDef.IDevpickerListener devpickerListener=new DlnaPickerListener(this);

    public DlnaPickerPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        mAttachToParent = true;
        mPlayerContext = playerContext;
        mPlayerContext.getEventBus().register(this);
    }

    @Subscribe(eventType = "kubus://dlna/notification/request_dlna_show_fullscreen", priority = 1, threadMode = ThreadMode.POSTING)
    public void dlnaShowFullScreen(Event event) {
        // Every link of the chain is null-checked; only a video that reports DRM enabled takes
        // this branch, and it returns without opening the picker.
        if(mPlayerContext != null && mPlayerContext.getPlayerCallback() != null
                && mPlayerContext.getPlayerCallback().getVideoInfo() != null
                && mPlayerContext.getPlayerCallback().getVideoInfo().isDrmEnabled()) {
            // The dialog is prepared with the current activity as caller only while it is idle and
            // the multiscreen entry has been initialized.
            if(YkMultiscreenEntry.isInited() && dlgPopup != null && dlgPopup.getPopupStat() == PopupDef.PopupStat.IDLE) {
                dlgPopup.setCaller(mPlayerContext.getActivity());
                dlgPopup.prepare();
            }
            if(dlgPopup != null && dlgPopup.canShow()) {
                // A single positive button is set, with no click listener.
                dlgPopup.dlgView()
                        .setTitle(mPlayerContext.getActivity().getString(R.string.dlna_drm_title))
                        .setMsg(R.string.dlna_drm_content)
                        .btns().reset().setBtn(DlgDef.DlgBtnId.POSITIVE,mPlayerContext.getActivity().getString(R.string.dlna_ok)
                        , null);
                dlgPopup.showAsPopup();
            }
            return;
        }

        // explicitly go to DevpickerActivity
        if(mPlayerContext != null && mPlayerContext.getActivity() != null) {
            DevpickerActivity.open(mPlayerContext.getActivity(), devpickerListener);
        }
    }

    /**
     * Field initializers run before the constructor body, so the dialog exists before the plugin
     * registers on the event bus and can receive events.
     */
    private AppDlg dlgPopup=new AppDlg();

    @Override
    public void onDeviceChosen(Client data) {
        // The chosen Client travels as the event's data to whatever subscribes to the projection
        // request.
        Event event = new Event("kubus://dlna/notification/request_dlna_projection");
        event.data = data;
        mPlayerContext.getEventBus().post(event);
    }

    @Override
    public void onPickerDismissed() {
    }


    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event){
    }

}
