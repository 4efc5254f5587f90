package com.draretec.voice.message.center.lib

import io.agora.rtc.RtcEngine
import io.reactivex.functions.Consumer

//销毁rtc
internal object RtcDestroyConsumer : Consumer<String> {
    override fun accept(t: String) {
        RtcEngine.destroy()
    }
}
