// Stand-in for SVGAPlayer's SVGAImageView (the app vendors part of SVGAPlayer; this class is
// missing): an ImageView that plays SVGA animations. The stand-in's animations have no frames:
// startAnimation() runs the loops at once and reports the end on the main looper; loops 0 plays
// until stopAnimation(), as in SVGAPlayer.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGACallback callback;
    private int loops;
    private boolean animating;
    private int run;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    /**
     * Runs even when no animation is set, where SVGAPlayer does nothing, and onStep is never
     * called.
     */
    public void startAnimation() {
        animating = true;
        if (loops <= 0) {
            return;
        }
        final int started = ++run;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!animating || started != run) {
                    return;
                }
                for (int i = 1; i < loops && callback != null; i++) {
                    callback.onRepeat();
                }
                animating = false;
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    /** No callback. */
    public void stopAnimation() {
        animating = false;
        run++;
    }
}
