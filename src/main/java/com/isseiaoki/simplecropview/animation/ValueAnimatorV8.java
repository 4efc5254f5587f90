/*
 * Runs a tween animation as a periodic task on a single-thread scheduled executor, ticking every
 * UPDATE_SPAN ms and turning elapsed uptime into an interpolated fraction for the listener.
 * startAnimation sets the shared start, duration and executor that the runnable then reads. The
 * runnable shuts its own executor down once elapsed time passes duration. Update callbacks, and
 * finishes reached by time, run on the executor's thread, while start and cancel callbacks run on
 * the caller's thread.
 */
package com.isseiaoki.simplecropview.animation;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 基于定时任务的补间动画实现
 *
 */
public class ValueAnimatorV8 implements SimpleValueAnimator {
    /** 补间动画基于 {@link ScheduledExecutorService} 实现，这里是定义了每秒播放的动画帧数目 */
    private static final int FRAME_RATE = 30;
    /** 动画播放帧间隔，理论上就是每 33ms 一个关键帧 */
    private static final int UPDATE_SPAN = Math.round((float) 1000 / FRAME_RATE);
    /** 默认的动画播放时长 */
    private static final int DEFAULT_ANIMATION_DURATION = 150;
    ScheduledExecutorService service;
    long start;
    long duration;
    boolean isAnimationStarted = false;
    private Interpolator mInterpolator;
    /**
     * A do-nothing listener, so the runnable and start/cancel can call back before any listener is
     * added, with no null checks.
     */
    private SimpleValueAnimatorListener animatorListener = new SimpleValueAnimatorListener() {
        @Override
        public void onAnimationStarted() {
        }

        @Override
        public void onAnimationUpdated(float fraction) {
        }

        @Override
        public void onAnimationFinished() {
        }
    };
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - start;
            // Strictly greater: with duration 150, ticks near 0, 33, … 132 send updates, and the
            // tick near 165 sends the finish instead.
            if (elapsed > duration) {
                isAnimationStarted = false;
                animatorListener.onAnimationFinished();
                service.shutdown();
                return;
            }
            // Caps interpolators that overshoot past 1; values below 0 pass through.
            float t = Math.min(mInterpolator.getInterpolation((float) elapsed / duration), 1f);
            animatorListener.onAnimationUpdated(t);
        }
    };

    public ValueAnimatorV8(Interpolator interpolator) {
        this.mInterpolator = interpolator;
    }

    /** 开始播放动画，时长为负时使用默认时长 */
    @Override
    public void startAnimation(long duration) {
        if (duration >= 0) {
            this.duration = duration;
        } else {
            this.duration = DEFAULT_ANIMATION_DURATION;
        }

        this.isAnimationStarted = true;

        this.animatorListener.onAnimationStarted();
        // Elapsed time counts from after onAnimationStarted returns.
        this.start = SystemClock.uptimeMillis();
        // Shutting down the old executor cancels its periodic task, so a restart leaves only one
        // runnable ticking.
        if (this.service != null) {
            this.service.shutdown();
        }
        this.service = Executors.newSingleThreadScheduledExecutor();
        this.service.scheduleAtFixedRate(runnable, 0L, UPDATE_SPAN, TimeUnit.MILLISECONDS);
    }

    @Override
    public void cancelAnimation() {
        this.isAnimationStarted = false;
        // Needs an earlier startAnimation, since service is only assigned there.
        this.service.shutdown();
        this.animatorListener.onAnimationFinished();
    }

    @Override
    public boolean isAnimationStarted() {
        return isAnimationStarted;
    }

    @Override
    public void addAnimatorListener(SimpleValueAnimatorListener listener) {
        // Only one listener is held: each call replaces it, and null keeps the current one.
        if (listener != null) {
            this.animatorListener = listener;
        }
    }
}
