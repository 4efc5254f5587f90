/*
 * Error handler for submitting an order. An ApiException with code 4030 gets its own toast, and
 * any other ApiException gets a generic failure toast. Any other throwable shows its own message.
 */
package com.draretec.voice.order.presenter

import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.network.exception.ApiException
import io.reactivex.functions.Consumer

object SendOrderErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable?) {
        if (it is ApiException) {
            if (it.getCode() == 4030) {
                ToastUtils.show("不可重复发布")
                LogUtils.log("it")
            } else {
                ToastUtils.show("提交失败,请稍后再试")
                LogUtils.log("it")
            }
        } else {
            // A null throwable, or one without a message, shows the text null.
            ToastUtils.show("${it?.message}")
            LogUtils.log("${it}")
        }
    }
}
