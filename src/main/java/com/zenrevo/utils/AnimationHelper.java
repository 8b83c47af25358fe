/*
 * Builds animations for callers. createAnimator returns an int ValueAnimator that is already
 * running. createFadeIn returns an unstarted alpha animation from transparent to opaque that slows
 * toward its end.
 */
package com.zenrevo.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public class AnimationHelper {

    public static ValueAnimator createAnimator(int min, int max,
                                               long duration,
                                               int repeatCount,
                                               ValueAnimator.AnimatorUpdateListener updateListener,
                                               Animator.AnimatorListener animatorListener) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(min, max);
        valueAnimator.setDuration(duration);
        // repeatCount counts runs after the first one; ValueAnimator.INFINITE repeats without end.
        valueAnimator.setRepeatCount(repeatCount);
        if (updateListener != null) {
            valueAnimator.addUpdateListener(updateListener);
        }
        if (animatorListener != null) {
            valueAnimator.addListener(animatorListener);
        }
        // Starting here means listeners the caller adds afterwards miss onAnimationStart; the
        // caller gets a running animator it can cancel.
        valueAnimator.start();
        return valueAnimator;
    }

    public static Animation createFadeIn(int duration) {
        // The duration is in milliseconds, and the caller must attach the animation to a view and
        // start it.
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(duration);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        return fadeIn;
    }
}
