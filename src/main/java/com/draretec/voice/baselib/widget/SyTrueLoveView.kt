/*
 * A fixed heart badge whose only changing part is its visibility: it starts hidden, and setLevel()
 * shows or hides it again for each user it is given.
 */
package com.draretec.voice.baselib.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.DensityUtils

/**
 * A heart badge, shown only for a user whose fansLoveStatus is 1 (in the room's fan group).
 */
class SyTrueLoveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = 10f
        setPadding(DensityUtils.dp2px(5f), 0, DensityUtils.dp2px(5f), 0)
        setBackgroundResource(R.drawable.base_true_love)
        text = "♥"
        visibility = View.GONE
    }

    fun setLevel(user: SyUserBean?) {
        // Comparing the text form matches a status of 1 or of "1"; a null user, a null status or
        // any other value hides the badge.
        visibility = if (user?.fansLoveStatus?.toString() == "1") View.VISIBLE else View.GONE
    }
}
