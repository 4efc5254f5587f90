/*
 * Stateless helpers for the full-screen room pages.
 */
package com.draretec.voice.voice.lib.utils

import android.app.Activity
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.voice.lib.R

/**
 * Helpers of the full-screen pages: the tall-screen check, voice durations and the follow toast.
 */
object ChatRoomFullScreenUtilsKt {

    /**
     * Whether the screen is a tall full screen (18:9 or taller), whose bottom bar needs room.
     */
    fun newFullScreenEnable(activity: Activity): Boolean {
        val metrics = activity.resources.displayMetrics
        // Taking max and min gives the same result in portrait and landscape.
        val longSide = Math.max(metrics.widthPixels, metrics.heightPixels)
        val shortSide = Math.min(metrics.widthPixels, metrics.heightPixels)
        // Compares long to short against 18:9 using whole numbers. 1080x2160 gives 19440 >= 19440,
        // so true; 1080x1920 gives 17280 < 19440, so false. A zero size returns false.
        return shortSide > 0 && longSide * 9 >= shortSide * 18
    }

    /**
     * A duration given in tenths of a second, shown in whole seconds: 74 gives 7".
     */
    fun formatDuration(tenths: Int): String {
        return "${tenths / 10}\""
    }

    fun showFollowToast(activity: Activity) {
        ToastUtils.show(activity.getString(R.string.person_home_followed))
    }
}
