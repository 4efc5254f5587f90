package com.draretec.voice.message.center.lib

import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

class LogoutCallback(private val onComplete: () -> Unit) : ResultCallback<Void> {
    override fun onSuccess(v: Void?) {
        MessageCenter.isLoggedIn = false
        onComplete()
    }

    override fun onFailure(errorInfo: ErrorInfo?) {
        MessageCenter.isLoggedIn = true
        onComplete()
    }
}
