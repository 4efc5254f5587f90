/*
 * Converts between dp and pixels with the application's current display density and records the
 * screen size in AppConfig; the many short names all forward to dp2px, dp2pxFloat or
 * getScreenWidth.
 */
package com.draretec.voice.baselib.util

import android.app.Activity
import android.content.Context
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.config.AppConfig

/**
 * dp to pixel conversion and the screen size.
 */
object DensityUtils {

    /**
     * Read on every access, so conversions follow density changes instead of a value captured at
     * startup.
     */
    private val density: Float
        get() = BaseApplication.INSTANCE.resources.displayMetrics.density

    fun dp2pxFloat(dp: Float): Float = dp * density

    /**
     * Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 is 27.5, which becomes 28.
     */
    fun dp2px(dp: Float): Int = (dp2pxFloat(dp) + 0.5f).toInt()

    fun dp2px(dp: Int): Int = dp2px(dp.toFloat())

    fun dpToPx(dp: Float): Int = dp2px(dp)

    fun dipToPx(dp: Float): Int = dp2px(dp)

    fun dp(dp: Float): Int = dp2px(dp)

    fun dp2pxF(dp: Float): Float = dp2pxFloat(dp)

    fun dpToPxFloat(dp: Float): Float = dp2pxFloat(dp)

    /**
     * The same rounding in reverse: 28px at density 2.75 is about 10.18, which gives 10.
     */
    fun toDp(px: Int): Int = (px / density + 0.5f).toInt()

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun screenWidth(context: Context): Int = getScreenWidth(context)

    fun initScreenSize(activity: Activity) {
        AppConfig.screenWidth = getScreenWidth(activity)
        AppConfig.setScreenHeight(getScreenHeight(activity))
    }

    object DensityHelper {
        fun dp2px(dp: Float): Int = DensityUtils.dp2px(dp)

        fun dpToPx(dp: Float): Int = DensityUtils.dp2px(dp)

        fun dpToPxFloat(dp: Float): Float = DensityUtils.dp2pxFloat(dp)

        /**
         * A name short enough for one line of a floating notice.
         */
        fun formatText(name: String?): String =
            if (name == null) "" else if (name.length > 6) name.substring(0, 6) + "..." else name
    }
}
