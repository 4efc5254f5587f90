/*
 * Shows one badge from two numbers: a star when privilege is non-zero, or "Lv." with the level
 * when that is zero or more; in every other case the view is hidden. The constructor hides it
 * through setModelLevel(-1, 0) until a caller sets real values, and setLevel() makes the same
 * call.
 */
package com.draretec.voice.baselib.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.util.DensityUtils

/**
 * A streamer's level ("Lv.N"), or a star for a user with a privilege (privilege 0 = none).
 * Level -1 (not a streamer) with no privilege hides the view.
 */
class SyModelLevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = 10f
        setPadding(DensityUtils.dp2px(5f), 0, DensityUtils.dp2px(5f), 0)
        setModelLevel(-1, 0)
    }

    fun setModelLevel(level: Int, privilege: Int) {
        when {
            // Privilege is checked first, so it wins over a level: (3, 2) shows the star, (3, 0)
            // shows "Lv.3" and (-1, 0) hides the view.
            privilege != 0 -> {
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.base_level_privilege)
                text = "★"
            }
            level >= 0 -> {
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.base_level_model)
                text = "Lv.$level"
            }
            else -> visibility = View.GONE
        }
    }

    fun setLevel(level: Int, privilege: Int) = setModelLevel(level, privilege)
}
