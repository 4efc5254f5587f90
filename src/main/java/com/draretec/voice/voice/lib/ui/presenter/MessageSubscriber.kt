/*
 * Prints the error's stack trace, then calls the given subscriber's subscribeMessage so message
 * handling starts again.
 */
package com.draretec.voice.voice.lib.ui.presenter

import io.reactivex.functions.Consumer

class MessageSubscribeErrorHandler(private val subscriber: MessageSubscriber) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
        // 出错后重新订阅
        subscriber.subscribeMessage()
    }
}
