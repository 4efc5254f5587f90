/*
 * Error handler for album-list loading; it logs the Throwable's toString through LogUtils.error
 * and shows no message.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object SelectFilmPageErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(error: Throwable) {
        LogUtils.error(error.toString())
    }

}
