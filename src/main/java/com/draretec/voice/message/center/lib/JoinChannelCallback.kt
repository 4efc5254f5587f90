package com.draretec.voice.message.center.lib

import com.draretec.voice.baselib.StringDecoder
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.bean.MessageBean
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import kotlin.jvm.internal.Ref

class JoinChannelCallback constructor(private val channelId: String, private val ref: Ref.ObjectRef<*>) : ResultCallback<Void> {
    override fun onSuccess(v: Void?) {
        LogUtils.log(MessageCenter.tag, StringDecoder.decode("") + v)
        val successMsg = MessageBean(StringDecoder.decode(""), MessageCenter.currentUserId)
        MessageCenter.dispatchToChannel(channelId, successMsg)
        val joined = MessageBean(StringDecoder.decode(""))
        MessageCenter.dispatch(joined)
    }

    override fun onFailure(errorInfo: ErrorInfo?) {
        LogUtils.log(MessageCenter.tag, StringDecoder.decode("") + errorInfo)
    }
}
