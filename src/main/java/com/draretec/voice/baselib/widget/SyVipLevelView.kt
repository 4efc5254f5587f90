/*
 * A badge that stays visible and only changes its text; the constructor sets level 0, so it reads
 * "Lv.0" until setLevel() is called.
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
 * A user's (wealth) level, shown as "Lv.N".
 */
class SyVipLevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = 10f
        setPadding(DensityUtils.dp2px(5f), 0, DensityUtils.dp2px(5f), 0)
        setBackgroundResource(R.drawable.base_level_vip)
        setLevel(0)
    }

    fun setLevel(level: Int) {
        // Any number is shown as given, negative ones included.
        text = "Lv.$level"
    }
}
