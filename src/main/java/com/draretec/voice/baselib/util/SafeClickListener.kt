/*
 * Drops clicks that come too soon after the last accepted one, timed with elapsedRealtime.
 */
package com.draretec.voice.baselib.util

import android.os.SystemClock
import android.view.View

/**
 * Passes a click on only when the last one passed is at least the interval (ms) ago.
 */
class SafeClickListener(
    private val defaultInterval: Int = 1000,
    private val onSafeClick: (View) -> Unit
) : View.OnClickListener {

    /**
     * Starts one interval back so that the first click passes even at time 0, because 0 - (-1000)
     * = 1000 is not below 1000.
     */
    private var lastTimeClicked: Long = -defaultInterval.toLong()

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeClick(v)
    }
}
