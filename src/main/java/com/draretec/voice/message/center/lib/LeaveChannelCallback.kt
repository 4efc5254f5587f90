package com.draretec.voice.message.center.lib

import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

class LeaveChannelCallback : ResultCallback<Void> {
    override fun onSuccess(v: Void?) {
    }

    override fun onFailure(errorInfo: ErrorInfo?) {}
}
