/*
 * Switches its own background between a wave drawable and the one it had when it was built;
 * stopWave() is setWaving(false).
 */
package com.draretec.voice.baselib.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.draretec.voice.baselib.R

/**
 * Holds a voice button and marks it while its voice plays: the waving background replaces the
 * layout's own one until the wave stops.
 */
class WaveLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Read after FrameLayout's constructor has applied the layout's attributes, so it holds the
     * background given in the layout, or null. A background set later is not remembered, and this
     * one replaces it when waving stops.
     */
    private val normalBackground: Drawable? = background

    fun setWaving(waving: Boolean) {
        if (waving) setBackgroundResource(R.drawable.base_wave_on) else background = normalBackground
    }

    fun stopWave() = setWaving(false)
}
