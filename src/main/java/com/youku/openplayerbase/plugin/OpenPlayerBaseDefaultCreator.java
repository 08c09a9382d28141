/*
 * Builds one player plugin for a given plugin name from the layer configuration. create switches
 * on config.getPluginName() and constructs the matching plugin class with the same player context
 * and config. It returns null for any name it does not list, so the caller decides what to do with
 * unknown names. Each constructed plugin does its own setup in its constructor; for example, the
 * back and resume plugins register themselves on the event bus there.
 */
package com.youku.openplayerbase.plugin;

import com.youku.kubus.Comp;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.Plugin;
import com.youku.oneplayer.api.PluginCreator;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.openplayerbase.plugin.back.BackPlugin;
import com.youku.openplayerbase.plugin.resume.ResumeStrategy;
import com.youku.player2.plugin.baseplayer.BasePlayerPlugin;
import com.youku.player2.plugin.changequality.ChangeQualityPlugin;
import com.youku.player2.plugin.changequalitytip.ChangeQualityTipPlugin;
import com.youku.player2.plugin.control.BottomControlPlugin;
import com.youku.player2.plugin.dlna.DlnaPlugin;
import com.youku.player2.plugin.dlnadevicepicker.DlnaPickerPlugin;
import com.youku.player2.plugin.watermark.WatermarkPlugin;
import com.youku.player2.plugin.orientation.OrientationPlugin;
import com.youku.player2.plugin.player3gTip.Play3gDataTipPlugin;
import com.youku.player2.plugin.player3gTip.Play3gDataTipPluginWithStrategy;
import com.youku.player2.plugin.playercontrolmanager.PlayerControlManagerPlugin;
import com.youku.player2.plugin.seek.GesturePlugin;
import com.youku.player2.plugin.seekpreview.SeekPreviewPlugin;
import com.youku.player2.plugin.systemui.SystemUiPlugin;
import com.youku.player2.plugin.topbar.TopBarPlugin;

@Comp
public class OpenPlayerBaseDefaultCreator implements PluginCreator {

    /**
     * Called once for each configured plugin name. The result is a fresh instance on every call:
     * nothing is cached, so asking twice for the same name gives two separate plugins.
     */
    @Override
    public Plugin create(PlayerContext playerContext, PluginConfig config) {
        // Stays null when no case matches, which is what the method returns for unrecognised
        // names.
        AbsPlugin plugin = null;
        // A Java String switch compares with equals, so names must match exactly, including case.
        // A null plugin name throws NullPointerException here rather than falling through to null.
        switch (config.getPluginName()) {
            case "player": {
                plugin = new BasePlayerPlugin(playerContext, config);
                break;
            }
            // ResumeStrategy creates a ResumeController in its constructor, so the pause and
            // resume handling is wired up as soon as this plugin is built.
            case "resume_strategy": {
                plugin = new ResumeStrategy(playerContext, config);
                break;
            }
            case "player_small_control": {
                plugin = new BottomControlPlugin(playerContext, config);
                break;
            }
            case "player_full_screen_top": {
                plugin = new TopBarPlugin(playerContext, config);
                break;
            }
            case "player_gesture": {
                plugin = new GesturePlugin(playerContext, config);
                break;
            }
            case "player_control_manager": {
                plugin = new PlayerControlManagerPlugin(playerContext, config);
                break;
            }
            case "player_system_ui": {
                plugin = new SystemUiPlugin(playerContext, config);
                break;
            }
            case "orientation_control": {
                plugin = new OrientationPlugin(playerContext, config);
                break;
            }
            case "thumb_nail": {
                plugin = new SeekPreviewPlugin(playerContext, config);
                break;
            }
            case "player_quality_settings": {
                plugin = new ChangeQualityPlugin(playerContext, config);
                break;
            }
            case "player_change_quality_tip": {
                plugin = new ChangeQualityTipPlugin(playerContext, config);
                break;
            }
            case "player_water_mark": {
                plugin = new WatermarkPlugin(playerContext, config);
                break;
            }
            case "player_dlna": {
                plugin = new DlnaPlugin(playerContext, config);
                break;
            }
            case "dlna_device_picker": {
                plugin = new DlnaPickerPlugin(playerContext, config);
                break;
            }
            // Two names lead to two data-tip plugins: this one is the plain variant, and
            // "player_3g_tip" below uses the strategy-based variant. A config may list either name
            // or both.
            case "player_3g_data_tip": {
                plugin = new Play3gDataTipPlugin(playerContext, config);
                break;
            }
            case "player_3g_tip": {
                plugin = new Play3gDataTipPluginWithStrategy(playerContext, config);
                break;
            }
            // BackPlugin registers itself on the event bus in its constructor, so building it is
            // enough for it to start receiving back events.
            case "player_back": {
                plugin = new BackPlugin(playerContext, config);
                break;
            }
        }
        return plugin;
    }

}
