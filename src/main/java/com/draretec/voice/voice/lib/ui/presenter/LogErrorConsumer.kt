/*
 * Logs a throwable from an Rx stream without showing it to the user. ApiException is formatted
 * through ApiErrorFormatter, and any other error logs only its message.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.voice.lib.utils.ApiErrorFormatter
import io.reactivex.functions.Consumer

object LogErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(e: Throwable) {
        if (e is ApiException) {
            LogUtils.e(ApiErrorFormatter.format(e))
        } else {
            LogUtils.e(e.message)
        }
    }
}
