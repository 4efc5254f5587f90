/*
 * Receives parsed messages; ClientMessageCenter calls onMessage() on the main thread with a list
 * of one message each time.
 */
package com.draretec.voice.client.message.lib.callback

import com.draretec.voice.message.center.lib.bean.MessageBean

/**
 * Hears the messages that arrived, parsed.
 */
interface MessageCallback {
    fun onMessage(messageList: List<MessageBean>)
}
