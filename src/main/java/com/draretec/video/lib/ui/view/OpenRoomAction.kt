/*
 * Callback that opens the chat room for the message's channel; the !! throws if the message has no
 * channel.
 */
package com.draretec.video.lib.ui.view

import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.ui.ChatRoomActivity

class OpenRoomAction(private val bean: MessageBean) : () -> Unit {
    override fun invoke() {
        openChatRoom()
    }

    fun openChatRoom() {
        ChatRoomActivity.navigator.openRoom(bean.channel!!, "piaoPing")
    }
}
