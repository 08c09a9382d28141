/*
 * Single hook that the slide listeners call once an animation ends.
 */
package com.youku.player2.animation;

public interface AnimationCallback {
    public void onFinished();
}
