/*
 * Error handler for loading order tabs in OrderListPresenter; it shows a fixed toast and logs the
 * throwable.
 */
package com.draretec.voice.order.presenter

import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import io.reactivex.functions.Consumer

object TabErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        ToastUtils.show("获取标签信息失败")

        LogUtils.log("error $t")
    }
}
