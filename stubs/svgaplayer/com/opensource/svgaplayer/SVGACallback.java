// Stand-in for SVGAPlayer's SVGACallback (missing from the vendored part of SVGAPlayer; its
// methods keep the shrunk names the app calls them by).
package com.opensource.svgaplayer;

public interface SVGACallback {
    /** onPause */
    void a();

    /** onFinished */
    void b();

    /** onRepeat */
    void c();

    void onStep(int frame, double percentage);
}
