package com.isseiaoki.simplecropview.a;

/**
 * A tween animation: started for a duration, cancelled, asked whether it runs, and reporting to
 * its listener.
 */
public interface a_2 {

    void a(long duration);

    void a();

    boolean b();

    void a(b_2 listener);
}
