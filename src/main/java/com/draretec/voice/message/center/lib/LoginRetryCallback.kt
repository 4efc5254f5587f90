package com.draretec.voice.message.center.lib

import com.draretec.voice.baselib.StringDecoder
import com.draretec.voice.baselib.util.LogUtils
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

class LoginRetryCallback(private val onComplete: () -> Unit) : ResultCallback<Void> {
    override fun onSuccess(v: Void?) {
        LogUtils.log(MessageCenter.tag, StringDecoder.decode(""))
        MessageCenter.isLoggedIn = true
        onComplete()
    }

    override fun onFailure(errorInfo: ErrorInfo) {
        LogUtils.log(MessageCenter.tag, StringDecoder.decode("") + errorInfo)
        when (errorInfo.errorCode) {
            // Error code 8 is handled like a successful login
            8 -> {
                MessageCenter.isLoggedIn = true
                onComplete()
            }
            else -> MessageCenter.isLoggedIn = false
        }
    }
}
