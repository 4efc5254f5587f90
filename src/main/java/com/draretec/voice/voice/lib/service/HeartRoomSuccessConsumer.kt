/*
 * An RxJava success callback for the room heartbeat request; it writes only the response code to
 * the debug log and keeps nothing.
 */
package com.draretec.voice.voice.lib.service

import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.functions.Consumer

/**
 * The heartbeat's answer is only logged.
 */
object HeartRoomSuccessConsumer : Consumer<HttpResponse<ActionResult>> {
    override fun accept(t: HttpResponse<ActionResult>) {
        LogUtils.d("room heart: ${t.code}")
    }
}
