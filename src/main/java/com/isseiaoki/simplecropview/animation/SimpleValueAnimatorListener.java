/*
 * Called by an animator: started first, then updated per frame, then finished.
 */
package com.isseiaoki.simplecropview.animation;

/**
 * What a tween animation reports: its start, each frame's fraction, its end.
 */
public interface SimpleValueAnimatorListener {

    void onAnimationStarted();

    void onAnimationUpdated(float fraction);

    void onAnimationFinished();
}
