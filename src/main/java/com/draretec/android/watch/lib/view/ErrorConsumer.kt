/*
 * Logs an RxJava error and re-attaches the callback's message subscription, so later notices still
 * reach a consumer.
 */
package com.draretec.android.watch.lib.view

import io.reactivex.functions.Consumer

class ErrorConsumer<T>(val callback: NoticeCallback) : Consumer<T?> {
    override fun accept(o: T?) {
        handleError(o as Throwable)
    }

    fun handleError(t: Throwable) {
        t.printStackTrace()
        NoticeCallback.resubscribe(callback)
    }
}
