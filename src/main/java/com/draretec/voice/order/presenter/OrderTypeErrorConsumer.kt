/*
 * Error handler for loading order categories in OrderSendPresenter; it shows a fixed toast and
 * writes a log entry.
 */
package com.draretec.voice.order.presenter

import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import io.reactivex.functions.Consumer

object OrderTypeErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable?) {
        ToastUtils.show("获取标签类型失败")
        LogUtils.log("it")
    }
}
