/*
 * Blanks the room id held in the message center's user session; it takes no arguments and returns
 * nothing.
 */
package com.draretec.voice.voice.lib.service

import com.draretec.voice.message.center.lib.MessageCenter

/**
 * Once the message center let the room go, the session has no room to send to.
 */
object ClearMessageHandler : () -> Unit {
    override fun invoke() {
        MessageCenter.UserSession.setRoomId("")
    }
}
