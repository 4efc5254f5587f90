/*
 * Draws a best-id badge as centred white text on a fixed background, and setBestId sets the text.
 */
package com.draretec.voice.baselib.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.util.DensityUtils

/**
 * A user's best (pretty) id on its own badge, with the "ID:" tag unless showTag is false (where
 * the tag is shown beside it already).
 */
class BestIDView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = 11f
        // The horizontal padding is 5 dp, turned into pixels for the screen density.
        setPadding(DensityUtils.dp2px(5f), 0, DensityUtils.dp2px(5f), 0)
        setBackgroundResource(R.drawable.base_best_id)
    }

    fun setBestId(id: String, showTag: Boolean = true) {
        // For example, 888 shows as ID:888, or as 888 alone without the tag.
        text = if (showTag) "ID:$id" else id
    }
}
