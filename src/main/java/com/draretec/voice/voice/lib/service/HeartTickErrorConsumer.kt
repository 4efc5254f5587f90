/*
 * An RxJava error callback for the heartbeat timer that writes the error to the debug log.
 */
package com.draretec.voice.voice.lib.service

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

/**
 * The heartbeat timer stopped with an error.
 */
object HeartTickErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogUtils.d("room heart tick failed: $t")
    }
}
