package com.draretec.voice.baselib.util

import android.content.Context
import com.draretec.voice.baselib.BaseApplication

/**
 * dp to pixel conversion and the screen size.
 */
object DensityUtils {

    fun dpToPx(dp: Float): Int =
        (dp * BaseApplication.INSTANCE.resources.displayMetrics.density + 0.5f).toInt()

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
