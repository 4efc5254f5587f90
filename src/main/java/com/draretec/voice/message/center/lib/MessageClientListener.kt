package com.draretec.voice.message.center.lib

import com.draretec.voice.baselib.StringDecoder
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.bean.MessageBean
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmMessage

class MessageClientListener: RtmClientListener {
    override fun onTokenExpired() {
        val reason = StringDecoder.decode("")
        throw NotImplementedError(StringDecoder.decode("") + reason)
    }

    override fun onPeersOnlineStatusChanged(map: MutableMap<String, Int>?) {
        val reason = StringDecoder.decode("")
        throw NotImplementedError(StringDecoder.decode("") + reason)
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        when (state) {
            1 -> {
                when (reason) {
                    6 -> {
                        // Reason 6 is not reported
                    }
                    else -> {
                        LogUtils.log(MessageCenter.signalTag, StringDecoder.decode(""))
                        val connected = MessageBean(StringDecoder.decode(""))
                        MessageCenter.dispatch(connected)
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onMessageReceived(rtmMessage: RtmMessage?, p1: String?) {
        val text = rtmMessage?.text ?: return
        LogUtils.log(MessageCenter.signalTag, StringDecoder.decode("") + p1)
        MessageCenter.dispatch(GsonUtils.fromJson(text, MessageBean::class.java))
    }
}
