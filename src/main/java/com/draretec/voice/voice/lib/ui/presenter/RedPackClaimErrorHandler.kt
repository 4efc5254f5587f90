/*
 * When a red packet claim fails, posts RefreshRoomRedPack on the default EventBus so that event's
 * subscribers can refresh, then shows a failure toast.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.bean.RefreshRoomRedPack
import com.draretec.voice.baselib.util.ToastUtils
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

object RedPackClaimErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        EventBus.getDefault().post(RefreshRoomRedPack())
        ToastUtils.show("领取失败")
    }
}
