/*
 * A second RTM client for tests. It logs in with the given user id when created, listens to itself
 * and keeps the text of each channel message it receives in heard.
 */
package com.draretec.voice.test

import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmMessage
import org.robolectric.RuntimeEnvironment

/** Another user's phone on the same RTM service: what it hears, as text. */
class OtherPhone(userId: String) : RtmClientListener, RtmChannelListener {
    val heard = mutableListOf<String>()
    val client: RtmClient = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "app", this)

    init {
        client.login(null, userId, null)
    }

    override fun onMessageReceived(message: RtmMessage, fromMember: RtmChannelMember) {
        heard.add(message.text)
    }

    /**
     * Peer-to-peer messages and connection events are ignored; only channel messages are added to
     * heard.
     */
    override fun onMessageReceived(message: RtmMessage?, peerId: String?) {}
    override fun onConnectionStateChanged(state: Int, reason: Int) {}
    override fun onTokenExpired() {}
    override fun onPeersOnlineStatusChanged(status: MutableMap<String, Int>?) {}
}
