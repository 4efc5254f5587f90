/*
 * Scrolling is driven only by the selected state: startScroll and stopScroll toggle it.
 * resetScroll and reset move the view's scroll back to the origin without changing that state.
 */
package com.draretec.voice.voice.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * A one-line text that scrolls sideways (marquee) while started, for notices longer than the bar.
 */
class SyScrollTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    fun startScroll() {
        // A marquee runs only while the view is selected.
        isSelected = true
    }

    fun stopScroll() {
        isSelected = false
    }

    /**
     * Back to the text's start.
     */
    fun resetScroll() {
        scrollTo(0, 0)
    }

    fun reset() = resetScroll()
}
