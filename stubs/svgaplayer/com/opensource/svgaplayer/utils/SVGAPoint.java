// Stand-in for SVGAPlayer's SVGAPoint (missing; the vendored path/SVGAPathEntity uses it): a point
// of a path and a value.
package com.opensource.svgaplayer.utils;

public class SVGAPoint {
    private final float x;
    private final float y;
    private final float value;

    public SVGAPoint(float x, float y, float value) {
        this.x = x;
        this.y = y;
        this.value = value;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getValue() {
        return value;
    }
}
