package com.youku.uplayer;

/**
 * Network figures the player reports about once a minute.
 */
public interface OnNetworkSpeedPerMinute {
    void onNetWorkIncome(int income);

    void onNetWorkSpeed(Object speedInfo);

    void onSpeedUpdate(int speed);
}
