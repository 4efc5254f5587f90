/*
 * An RxJava error callback for the room report that writes the failure to the debug log and
 * nothing more.
 */
package com.draretec.voice.voice.lib.service

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

/**
 * A report whose room token could not be had is dropped.
 */
object ReportErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogUtils.d("room report failed: $t")
    }
}
