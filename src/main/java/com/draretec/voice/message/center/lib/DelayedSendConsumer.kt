package com.draretec.voice.message.center.lib

import io.reactivex.functions.Consumer

internal class DelayedSendConsumer constructor(private val id: Int, private val message: String) : Consumer<Long> {

    override fun accept(t: Long) {
        if (MessageCenter.loginState == LoginState.LOGGED_IN) {
            MessageCenter.sendWithRetry(id, message)
        }
    }
}
