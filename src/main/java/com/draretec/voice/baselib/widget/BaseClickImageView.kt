/*
 * Throttles clicks on an image by wrapping any listener set on it in a SafeClickListener with its
 * 1000 ms default.
 */
package com.draretec.voice.baselib.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.draretec.voice.baselib.util.SafeClickListener

/**
 * An ImageView whose click listener passes on at most one click a second.
 */
class BaseClickImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    override fun setOnClickListener(l: OnClickListener?) {
        // A null listener clears the click handler without a wrapper.
        super.setOnClickListener(l?.let { listener -> SafeClickListener { listener.onClick(it) } })
    }
}
