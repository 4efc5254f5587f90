/*
 * Implementations such as ValueAnimatorV8 drive a listener from startAnimation until the animation
 * finishes or cancelAnimation stops it.
 */
package com.isseiaoki.simplecropview.animation;

/**
 * A tween animation: started for a duration, cancelled, asked whether it runs, and reporting to
 * its listener.
 */
public interface SimpleValueAnimator {

    void startAnimation(long duration);

    void cancelAnimation();

    boolean isAnimationStarted();

    void addAnimatorListener(SimpleValueAnimatorListener listener);
}
