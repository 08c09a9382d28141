/*
 * Shows and hides the quality-choice list over the player and turns a picked entry into a quality
 * switch. The plugin registers itself on the event bus when it is built, so the show request,
 * screen-mode changes and back presses reach its handlers. QualityListView reports row taps back
 * through onQualityItemSelected. Showing runs before refreshing the list, because the list's
 * adapter is only created once its view has inflated.
 */
package com.youku.player2.plugin.changequality;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.player2.animation.QualityListBuilder;
import com.youku.player2.videoinfo.TimeSegment;
import com.youku.playerservice.PlayerController;

import java.util.List;

public class ChangeQualityPlugin extends AbsPlugin implements OnInflateListener {
    private QualityListView qualityView;
    /**
     * Field initializers run just after the superclass constructor returns, so this reads the
     * player callback from the context field as that constructor left it.
     */
    public PlayerController player = mPlayerContext.getPlayerCallback();

    public ChangeQualityPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        qualityView = new QualityListView(playerContext.getAppContext(), playerContext.getLayerManager(), mLayerId);
        qualityView.setPlugin(this);
        mAttachToParent = true;
        mPlayerContext.getEventBus().register(this);
    }

    @Subscribe(eventType = {"kubus://function/notification/change_quality_show"}, threadMode = ThreadMode.POSTING,priority = 1)
    public void show(Event event) {
        qualityView.show();
        refreshQualityList();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, threadMode = ThreadMode.POSTING,priority = 1)
    public void onScreenModeChange(Event event) {
        int screenMode = (Integer)event.data;
        // Only a mode value of 0 with the list open does anything: the list closes and the
        // controls are requested back. Any other mode leaves the list as it is.
        if(screenMode == 0 && qualityView.isShow()){
            qualityView.hide();
            showControl();
        }
    }

    @Subscribe(eventType = {"kubus://activity/notification/on_activity_back_press"}, priority = 440, threadMode = ThreadMode.POSTING)
    public void onBackPressed(Event event) {
        // When the list is closed, the back press is left alone. When it is open, the list is
        // hidden and the event is released on the bus.
        if (qualityView.isShow()) {
            qualityView.hide();
            mPlayerContext.getEventBus().release(event);
        }
    }

    public void onQualityItemSelected(TimeSegment item) {
        // Switches to the chosen segment's quality, then closes the list.
        player.dispatchEvent(item.getQuality(), true);
        qualityView.hide();
    }

    public void refreshQualityList() {
        // With no video info yet, the list keeps whatever rows it had.
        if (player.getVideoInfo() != null) {
            List<TimeSegment> list = QualityListBuilder.buildQualityList(player.getVideoInfo());
            qualityView.setQualities(list);
        }
    }

    public void showControl(){
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
    }

    @Override
    public void onInflate() {

    }
}
