package com.draretec.voice.baselib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/**
 * Holds a screen's content and shows it, or the state the screen is in instead.
 */
class StateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var contentView: View? = null

    /**
     * Inflates the layout as this layout's content and returns this layout.
     */
    fun inflateContent(layoutRes: Int): View {
        contentView = LayoutInflater.from(context).inflate(layoutRes, this, false)
        addView(contentView)
        return this
    }

    fun showContent() {
        contentView?.visibility = View.VISIBLE
    }
}
