package com.youku.playerservice.player;

/**
 * The render cut mode asked for and its offsets; mode -1 means none.
 */
class RenderCutParams {
    int mode = -1;
    float x;
    float y;
}
