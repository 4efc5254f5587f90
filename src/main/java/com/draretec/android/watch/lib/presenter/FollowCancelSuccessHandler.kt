/*
 * RxJava success consumer that confirms a cancelled follow with a toast and then announces it on
 * the default EventBus.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.constant.EventCodes
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.R
import org.greenrobot.eventbus.EventBus

import io.reactivex.functions.Consumer

/**
 * The star projection lets this single object accept a response of any body type, whose content is
 * never read.
 */
internal object FollowCancelSuccessHandler : Consumer<HttpResponse<*>> {
    override fun accept(t: HttpResponse<*>) {
        ToastUtils.show(R.string.chatroom_follow_cancel_success)
        // Subscribers on the default bus receive an EventMessage carrying the followCancelled
        // code.
        EventBus.getDefault().post(EventMessage(EventCodes.MessageTypes.followCancelled()))
    }
}
