/*
 * A listener with empty defaults, so implementers override only the events they need.
 * ClientMessageCenter reports a successful login as onConnectionOpened() then onLogined(true,
 * null), and a failed one as onConnectionFailed() then onLogined(false, error). A message arrives
 * as its specific event, followed by onMessageReceived() with the same message parsed. Join and
 * leave results carry the room id, with a null error on success.
 */
package com.draretec.voice.client.message.lib.callback

import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.message.center.lib.bean.MessageBean

/**
 * What the socket (ClientMessageCenter) and the room signalling (MessageCenter) tell: the
 * connection, the login, the channels, and the messages, as MessageBean JSON (fuid the sender,
 * trid the room) and parsed (onMessageReceived). Each method does nothing unless overridden.
 */
interface SyMessageCallback {

    fun onConnectionOpened() {}

    fun onConnectionClosing() {}

    fun onConnectionClosed() {}

    fun onConnectionFailed() {}

    fun onLogined(success: Boolean, error: String?) {}

    fun onChannelJoined(channel: String, success: Boolean, error: String?) {}

    fun onChannelLeved(channel: String, success: Boolean, error: String?) {}

    fun onChannelMessageReceived(fuid: Int, trid: Int, msg: String?) {}

    fun onChannelMessageSend(success: Boolean, error: String?) {}

    fun onUserMessageReceived(fuid: Int, tuid: Int, msg: String?) {}

    fun onUserMessageSend(success: Boolean, error: String?) {}

    /**
     * When called from ClientMessageCenter, code is the sending peer's numeric id, or 0 when that
     * id is not a number.
     */
    fun onGlobalMessageReceived(type: GlobalMsgType, code: Int, msg: String?) {}

    fun onGlobalMessageSend(type: GlobalMsgType, success: Boolean, error: String?) {}

    fun onError(action: String, code: Int, msg: String) {}

    /** The signalling lost its login and logs in again. */
    fun onFailover() {}

    /** code 0 when sent, else the SDK's error code. */
    fun onMessageSent(msg: MessageBean?, code: Int) {}

    fun onMessageReceived(msg: MessageBean?) {}
}
