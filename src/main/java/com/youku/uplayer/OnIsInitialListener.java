package com.youku.uplayer;

/**
 * Engine initialisation state.
 */
public interface OnIsInitialListener {
    void onIsInitial(int state);
}
