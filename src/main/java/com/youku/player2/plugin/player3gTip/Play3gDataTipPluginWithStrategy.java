/*
 * Installs Player3gStrategy as the player_3g_manager service and as a callback that runs before
 * each player start. It hands the quality chosen from the tip back to the strategy, which resumes
 * or restarts playback.
 */
package com.youku.player2.plugin.player3gTip;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.player2.plugin.player3gTip.contract.TipPluginBase;
import com.youku.player2.plugin.player3gTip.contract.TipPresenter;
import com.youku.playerservice.PlayerController;

public class Play3gDataTipPluginWithStrategy extends TipPluginBase<Player3gTipView>
        implements TipPresenter {
    private Player3gStrategy strategy;

    public Play3gDataTipPluginWithStrategy(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        this.tipView.setOnInflateListener(this);
        // The strategy is only created when the player is present; it is then registered as the
        // player_3g_manager service and runs before each start of the player.
        PlayerController spm = playerContext.getPlayerCallback();
        if (spm != null) {
            strategy = new Player3gStrategy(playerContext);
            playerContext.setService("player_3g_manager", strategy);
            spm.addPreCallback(strategy);
        }
    }

    @Override
    protected Player3gTipView createTipView(PlayerContext playerContext) {
        // Builds the tip view in the player's layer manager under this plugin's layer id.
        return new Player3gTipView(playerContext.getAppContext(), playerContext.getLayerManager(), mLayerId);
    }

    @Override
    protected void showTip() {
        super.showTip();
    }

    @Override
    protected void resumePlayback(int quality) {
        // Relies on the strategy built in the constructor; a quality of -1, or the one already
        // playing, simply continues playback.
        strategy.changeQuality(quality);
    }
}
