package com.draretec.voice.message.center.lib

import io.reactivex.functions.Consumer

internal object SilentErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
