/*
 * Logs each Throwable at debug level through LogUtils, prefixed with okhttp error.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object OkHttpErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        LogUtils.debug("okhttp error $e")
    }
}
