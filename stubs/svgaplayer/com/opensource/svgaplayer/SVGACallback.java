// Stand-in for SVGAPlayer's SVGACallback (missing from the vendored part of SVGAPlayer).
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
