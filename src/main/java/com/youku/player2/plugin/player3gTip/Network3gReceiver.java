/*
 * Connectivity receiver that Player3gStrategy registers. On a connected non-Wi-Fi network, it asks
 * the strategy to prompt while the player is playing. On Wi-Fi, it posts the on_connect_wifi event
 * to the player's event bus.
 */
package com.youku.player2.plugin.player3gTip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.youku.kubus.Event;
import com.youku.player.util.PlayerLog;

class Network3gReceiver extends BroadcastReceiver {
    final Player3gStrategy strategy;

    Network3gReceiver(Player3gStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // When no network is connected neither branch runs, so losing connectivity triggers
            // nothing here.
            if (Player3gUtil.isNetworkConnected(context)) {
                if (!Player3gUtil.isWifiConnected(context)) {
                    PlayerLog.debugWithTag("Player3gStrategy", "===3G network==");
                    // A paused or missing player is skipped, so a network change alone never posts
                    // a prompt.
                    if (strategy.playerController != null && strategy.playerController.isPlaying()) {
                        strategy.promptIf3g();
                    }
                } else {
                    PlayerLog.debugWithTag("Player3gStrategy", "===wifi network==");
                    strategy.playerContext.getEventBus().post(new Event("kubus://flow/notification/on_connect_wifi"));
                }
            }
        }
    }
}
