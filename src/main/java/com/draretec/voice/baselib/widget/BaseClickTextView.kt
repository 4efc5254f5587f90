/*
 * Throttles clicks on a text view by wrapping any listener set on it in a SafeClickListener with
 * its 1000 ms default.
 */
package com.draretec.voice.baselib.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.draretec.voice.baselib.util.SafeClickListener

/**
 * A TextView whose click listener passes on at most one click a second.
 */
class BaseClickTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    override fun setOnClickListener(l: OnClickListener?) {
        // A null listener clears the click handler without a wrapper.
        super.setOnClickListener(l?.let { listener -> SafeClickListener { listener.onClick(it) } })
    }
}
