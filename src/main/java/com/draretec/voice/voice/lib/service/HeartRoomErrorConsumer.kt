/*
 * An RxJava error callback for the room heartbeat request that writes the failure to the debug
 * log.
 */
package com.draretec.voice.voice.lib.service

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

/**
 * A failed heartbeat is logged; the next tick tries again.
 */
object HeartRoomErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogUtils.d("room heart failed: $t")
    }
}
