/*
 * RxJava error callback that casts the received value to Throwable, prints its stack trace, then
 * makes the subscriber reconnect.
 */
package com.draretec.video.lib.ui.room

import io.reactivex.functions.Consumer

class ErrorConsumer2(private val subscriber: RoomPresenter.MessageSubscriber) : Consumer<Any> {
    override fun accept(obj: Any) {
        handleError(obj as Throwable)
    }

    private fun handleError(throwable: Throwable) {
        throwable.printStackTrace()
        subscriber.reconnect()
    }
}
