// Stand-in for SVGAPlayer's SVGAImageView (the app vendors part of SVGAPlayer; this class is
// missing): an ImageView that plays SVGA animations.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
