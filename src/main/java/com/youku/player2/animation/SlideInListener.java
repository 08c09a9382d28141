/*
 * Listener for the slide-in animation. When the animation ends, it first runs the optional
 * callback and then detaches the animation from the view.
 */
package com.youku.player2.animation;

import android.view.View;
import android.view.animation.Animation;

final class SlideInListener implements Animation.AnimationListener {

    final AnimationCallback callback;

    final View view;

    SlideInListener(AnimationCallback callback, View view) {
        this.callback = callback;
        this.view = view;
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        if (callback != null) {
            callback.onFinished();
        }
        // Clearing the animation makes getAnimation() null again, so the SlideAnimations guard
        // accepts the next slide request.
        view.clearAnimation();
    }


    @Override
    public void onAnimationRepeat(Animation animation) {
    }


    @Override
    public void onAnimationStart(Animation animation) {
    }
}
