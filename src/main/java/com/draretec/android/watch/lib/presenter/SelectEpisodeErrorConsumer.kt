/*
 * Error handler for episode loading; it logs the Throwable's toString through LogUtils.error and
 * shows no user-facing message.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object SelectEpisodeErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(error: Throwable) {
        LogUtils.error(error.toString())
    }

}
