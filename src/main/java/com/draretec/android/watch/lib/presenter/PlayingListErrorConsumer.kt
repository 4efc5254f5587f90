/*
 * Error handler for the playing-list request; every Throwable is passed as is to LogUtils.error,
 * and nothing is shown to the user.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object PlayingListErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(error: Throwable) {
        LogUtils.error(error)
    }

}
