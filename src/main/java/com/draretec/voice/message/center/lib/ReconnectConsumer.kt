package com.draretec.voice.message.center.lib

import com.draretec.voice.baselib.StringDecoder
import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

internal class ReconnectConsumer(private val forceLogin: Boolean) : Consumer<Long> {

    override fun accept(t: Long) {
        LogUtils.log(StringDecoder.decode("") + MessageCenter.reconnectAttempts)
        if (MessageCenter.loginState == LoginState.LOGGED_IN && MessageCenter.reconnectAttempts == 1) {
            MessageCenter.reconnect(forceLogin)
        }
    }

}
