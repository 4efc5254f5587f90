package com.isseiaoki.simplecropview.a;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 基于定时任务的补间动画实现
 *
 */
public class d implements a_2 {
    /** 补间动画基于 {@link ScheduledExecutorService} 实现，这里是定义了每秒播放的动画帧数目 */
    private static final int e = 30;
    /** 动画播放帧间隔，理论上就是每 33ms 一个关键帧 */
    private static final int f = Math.round((float) 1000 / e);
    /** 默认的动画播放时长 */
    private static final int g = 150;
    ScheduledExecutorService a;
    long b;
    long d_3;
    boolean c = false;
    private Interpolator h;
    private b_2 i = new b_2() {
        @Override
        public void a() {
        }

        @Override
        public void a(float fraction) {
        }

        @Override
        public void b() {
        }
    };
    private final Runnable j = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - b;
            if (elapsed > d_3) {
                c = false;
                i.b();
                a.shutdown();
                return;
            }
            float t = Math.min(h.getInterpolation((float) elapsed / d_3), 1f);
            i.a(t);
        }
    };

    public d(Interpolator interpolator) {
        this.h = interpolator;
    }

    /** 开始播放动画，时长为负时使用默认时长 */
    @Override
    public void a(long duration) {
        if (duration >= 0) {
            this.d_3 = duration;
        } else {
            this.d_3 = g;
        }

        this.c = true;

        this.i.a();
        this.b = SystemClock.uptimeMillis();
        this.a = Executors.newSingleThreadScheduledExecutor();
        this.a.scheduleAtFixedRate(j, 0L, f, TimeUnit.MILLISECONDS);
    }

    @Override
    public void a() {
        this.c = false;
        this.a.shutdown();
        this.i.b();
    }

    @Override
    public boolean b() {
        return c;
    }

    @Override
    public void a(b_2 listener) {
        if (listener != null) {
            this.i = listener;
        }
    }
}
