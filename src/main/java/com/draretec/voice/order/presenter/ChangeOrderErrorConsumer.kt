/*
 * Error handler for changeOrder subscriptions; it only logs the throwable and shows the user
 * nothing.
 */
package com.draretec.voice.order.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object ChangeOrderErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        LogUtils.log("error $t")
    }
}
