package com.youku.player2.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Plays one-shot horizontal slide animations on a view and reports the end through an
 * AnimationCallback.
 */
public final class SlideAnimations {

    public static void slideIn(final View view, final AnimationCallback callback) {
        // A view that already has an animation attached is left alone, and its callback never
        // fires.
        if (view.getAnimation() != null) {
            return;
        }

        dealSlideInAnimation(view, callback);
    }


    private static void dealSlideInAnimation(final View view, final AnimationCallback callback) {
        // Moves the view from one full width to the right to its own position, so a 400 px wide
        // view travels 400 to 0 px.
        TranslateAnimation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);

        slideIn.setDuration(300);
        slideIn.setRepeatCount(0);
        // With fill-after off, the view returns to its laid-out position when the 300 ms run ends.
        slideIn.setFillAfter(false);
        slideIn.setAnimationListener(new SlideInListener(callback, view));

        view.startAnimation(slideIn);
    }


    public static void slideOut(final View view, final AnimationCallback callback) {
        if (view.getAnimation() != null) {
            return;
        }

        dealSlideOutAnimation(view, callback);
    }


    private static void dealSlideOutAnimation(final View view, final AnimationCallback callback) {
        // This is the reverse of slide-in: it starts at the view's position and ends one own
        // width to the right.
        TranslateAnimation slideOut = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);

        slideOut.setDuration(300);
        slideOut.setRepeatCount(0);
        slideOut.setFillAfter(false);
        slideOut.setAnimationListener(new SlideOutListener(callback, view));
        view.startAnimation(slideOut);
    }
}
