// Stand-in for the TV helper's projection control panel
// (com.yunos.tvhelper.ui.bridge.playerprojctrl.PlayerProjCtrlFragment2): a support Fragment with a
// play/pause button and an exit button for the running projection of the DLNA stand-in; volume
// keys step the device's volume by 10 (0-100).
package com.yunos.tvhelper.ui.bridge.playerprojctrl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

public class PlayerProjCtrlFragment2 extends Fragment {
    private UiBridgeDef.IPlayerProjPlugin2 plugin;
    private int volume = 50;

    public static PlayerProjCtrlFragment2 create(boolean fullScreen) {
        return new PlayerProjCtrlFragment2();
    }

    public void setPlugin(UiBridgeDef.IPlayerProjPlugin2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(inflater.getContext());
        final Button playPause = new Button(inflater.getContext());
        playPause.setText("暂停");
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DlnaApiBu.api().proj().getPlayerStat() == DlnaPublic.DlnaPlayerStat.PLAYING) {
                    DlnaApiBu.api().proj().pause();
                    playPause.setText("播放");
                } else {
                    DlnaApiBu.api().proj().play();
                    playPause.setText("暂停");
                }
            }
        });
        Button exit = new Button(inflater.getContext());
        exit.setText("退出投屏");
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (plugin != null) {
                    plugin.onExitProj();
                }
            }
        });
        panel.addView(playPause);
        panel.addView(exit);
        return panel;
    }

    public void volumeUp(boolean fromKey) {
        volume = Math.min(100, volume + 10);
        DlnaApiBu.api().proj().setVolume(volume);
    }

    public void volumeDown(boolean fromKey) {
        volume = Math.max(0, volume - 10);
        DlnaApiBu.api().proj().setVolume(volume);
    }

    public Stat stat() {
        return new Stat();
    }

    public View view() {
        return getView();
    }

    public class Stat {
        public boolean haveView() {
            return getView() != null;
        }
    }
}
