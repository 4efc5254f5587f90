/*
 * Sets a horizontal linear-gradient shader on the text paint, running from the left edge to the
 * current width.
 */
package com.draretec.voice.voice.lib.widget

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * The text of a city-wide barrage, painted in a gold-to-pink gradient across its width.
 */
class GradientColorTextViewForGlobalDanmaku @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rebuilt on each size change because the gradient ends at w. CLAMP repeats the end colors
        // past either end.
        paint.shader = LinearGradient(0f, 0f, w.toFloat(), 0f, Color.parseColor("#FFE4A3"), Color.parseColor("#FF4097"), Shader.TileMode.CLAMP)
    }
}
