/*
 * Adds an optional bold face to the scaling tab title.
 */
package com.draretec.voice.baselib.widget

import android.content.Context
import android.graphics.Typeface

/**
 * A scaling tab title whose unselected size is given, optionally bold when selected.
 */
class CustomScaleTransitionPagerTitleView(context: Context, minScale: Float, private val bold: Boolean) :
    ScaleTransitionPagerTitleView(context, minScale) {

    override fun onSelected(index: Int, totalCount: Int) {
        // The parent applies colour and scale first. The face is switched only when bold is true,
        // and deselecting switches it back.
        super.onSelected(index, totalCount)
        if (bold) typeface = Typeface.DEFAULT_BOLD
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        if (bold) typeface = Typeface.DEFAULT
    }
}
