package com.draretec.voice.push

import com.umeng.message.entity.UMessage

object UMPushHandler {
    /**
     * Any custom-action messages received here have no effect.
     */
    fun handleCustomAction(msg: UMessage) {
        // Custom push actions are currently ignored.
    }
}
