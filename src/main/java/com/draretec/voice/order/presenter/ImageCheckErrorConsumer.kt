/*
 * Error handler for the image check in OrderSendPresenter.sendOrder: it logs the throwable and
 * shows a fixed toast, and the order itself is never sent.
 */
package com.draretec.voice.order.presenter

import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import io.reactivex.functions.Consumer

object ImageCheckErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable?) {
        LogUtils.log("${it}")
        ToastUtils.show("图片包含敏感信息，请重试")
    }
}
