/*
 * Scales a colour-changing tab title: full size when selected, minScale otherwise.
 */
package com.draretec.voice.baselib.widget

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * A tab title drawn at full size when selected and smaller otherwise.
 */
open class ScaleTransitionPagerTitleView(context: Context, private val minScale: Float = 0.75f) :
    ColorTransitionPagerTitleView(context) {

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        scaleX = 1f
        scaleY = 1f
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        // Scaling is about the view's pivot, which is its centre by default. With 0.75, a
        // deselected title is drawn at 75% of its width and height.
        scaleX = minScale
        scaleY = minScale
    }
}
