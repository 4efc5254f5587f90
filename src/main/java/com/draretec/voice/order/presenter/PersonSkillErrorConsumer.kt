/*
 * Error handler for loading a person's skills in OrderPersonPresenter; it shows a fixed toast,
 * then logs the throwable.
 */
package com.draretec.voice.order.presenter

import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import io.reactivex.functions.Consumer

object PersonSkillErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        ToastUtils.show("获取主播技能失败")

        LogUtils.log("error $t")
    }
}
