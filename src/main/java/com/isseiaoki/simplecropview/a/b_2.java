package com.isseiaoki.simplecropview.a;

/**
 * What a tween animation reports: its start, each frame's fraction, its end.
 */
public interface b_2 {

    void a();

    void a(float fraction);

    void b();
}
