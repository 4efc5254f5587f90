/*
 * Wraps one RtmClient and the RTM channels it has joined behind a single object: start logs the
 * stored user in, joinRoom and leaveRoom manage one channel per room id, and disconnect drops all
 * of it. Every result and incoming message is posted to the main thread and handed to the
 * registered SyMessageCallbacks, and messages also to the MessageCallbacks. Registration goes
 * through ClientMessageCenterHolder, whose several add and remove names all work on the same two
 * lists. The lists are copy-on-write, so a post iterates a snapshot even while callbacks are added
 * or removed.
 */
package com.draretec.voice.client.message.lib

import android.os.Handler
import android.os.Looper
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.client.message.lib.callback.MessageCallback
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.message.center.lib.action.MessageCenterConstant
import com.draretec.voice.message.center.lib.bean.MessageBean
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmMessage
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The socket of the logged-in user for global notices and the rooms' messages. Its server is not
 * reachable here, so it goes over the RTM service: it logs in as the stored user, joins the rooms
 * it is given and hands the callbacks, on the main thread, the channel messages and the messages
 * addressed to the user (GLOBAL_USER).
 */
object ClientMessageCenter {

    /**
     * addIfAbsent in the holder keeps each callback in here once.
     */
    private val callbacks = CopyOnWriteArrayList<SyMessageCallback>()

    private val messageCallbacks = CopyOnWriteArrayList<MessageCallback>()

    /**
     * One channel per room id, from the start of a join until its failure, leaveRoom or
     * disconnect.
     */
    private val rooms = ConcurrentHashMap<String, RtmChannel>()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Null before start, after a failed login and after disconnect.
     */
    private var client: RtmClient? = null

    fun joinRoom(roomId: String?) {
        val id = roomId ?: return
        // A repeated id is ignored, including one whose join is still running, since the channel
        // is stored before join.
        if (rooms.containsKey(id)) return
        // Nothing happens before start has created a client.
        val channel = client?.createChannel(id, RoomListener) ?: return
        rooms[id] = channel
        channel.join(object : ResultCallback<Void> {
            override fun onSuccess(v: Void?) {
                tell { it.onChannelJoined(id, true, null) }
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                // Removed so that a later joinRoom can try the same room again.
                rooms.remove(id)
                tell { it.onChannelJoined(id, false, errorInfo.toString()) }
            }
        })
    }

    fun leaveRoom(roomId: String) {
        // Unknown ids are ignored; the entry is removed before the leave is answered.
        val channel = rooms.remove(roomId) ?: return
        channel.leave(object : ResultCallback<Void> {
            override fun onSuccess(v: Void?) {
                tell { it.onChannelLeved(roomId, true, null) }
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                tell { it.onChannelLeved(roomId, false, errorInfo.toString()) }
            }
        })
        // Released right after asking to leave, without waiting for the result.
        channel.release()
    }

    /**
     * Connects once there is a stored user; a failed login may be tried again by the next start.
     */
    private fun start() {
        // One client at a time; start again only works after a failed login or disconnect has
        // cleared it.
        if (client != null) return
        val user = SpManager.getCurrentUserInfo() ?: return
        // The test server selects the test app id.
        val appId = if (AppConfig.isTestServer()) MessageCenterConstant.RTC_ID_TEST else MessageCenterConstant.RTC_ID
        val rtm = RtmClient.createInstance(BaseApplication.INSTANCE, appId, SocketListener)
        client = rtm
        rtm.login(null, user.userid.toString(), object : ResultCallback<Void> {
            override fun onSuccess(v: Void?) {
                tell {
                    it.onConnectionOpened()
                    it.onLogined(true, null)
                }
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                // Clears only its own client, so a newer one created after disconnect and start is
                // left alone; the release runs on the main thread.
                if (client === rtm) {
                    client = null
                    mainHandler.post { rtm.release() }
                }
                tell {
                    it.onConnectionFailed()
                    it.onLogined(false, errorInfo.toString())
                }
            }
        })
    }

    /**
     * Leaves the rooms and logs out, as at the user's logout.
     */
    fun disconnect() {
        // Channels are released without leave, so no onChannelLeved is sent for them.
        rooms.values.forEach { it.release() }
        rooms.clear()
        val rtm = client ?: return
        // Cleared before logout, so start can create a new client while this one is still logging
        // out.
        client = null
        tell { it.onConnectionClosing() }
        rtm.logout(object : ResultCallback<Void> {
            override fun onSuccess(v: Void?) {
                // The old client is released whether logout succeeds or fails, and closed is
                // reported in both cases.
                mainHandler.post { rtm.release() }
                tell { it.onConnectionClosed() }
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                mainHandler.post { rtm.release() }
                tell { it.onConnectionClosed() }
            }
        })
    }

    private fun tell(event: (SyMessageCallback) -> Unit) {
        mainHandler.post { callbacks.forEach(event) }
    }

    private fun deliver(parsed: MessageBean, event: (SyMessageCallback) -> Unit) {
        mainHandler.post {
            // Each SyMessageCallback gets the specific event first and then onMessageReceived with
            // the parsed bean; afterwards every MessageCallback gets a one-item list.
            callbacks.forEach {
                event(it)
                it.onMessageReceived(parsed)
            }
            messageCallbacks.forEach { it.onMessage(listOf(parsed)) }
        }
    }

    private object RoomListener : RtmChannelListener {
        override fun onMessageReceived(message: RtmMessage, fromMember: RtmChannelMember) {
            val text = message.text
            val bean = GsonUtils.fromJson(text, MessageBean::class.java)
            // The bean is stamped with the channel it came from.
            bean.channel = fromMember.channelId
            // Non-numeric ids become 0: user id "1024" gives 1024, "abc" gives 0.
            val fuid = fromMember.userId.toIntOrNull() ?: 0
            val trid = fromMember.channelId.toIntOrNull() ?: 0
            deliver(bean) { it.onChannelMessageReceived(fuid, trid, text) }
        }
    }

    private object SocketListener : RtmClientListener {
        override fun onConnectionStateChanged(state: Int, reason: Int) {
        }

        override fun onMessageReceived(message: RtmMessage?, peerId: String?) {
            // Peer messages without text are dropped.
            val text = message?.text ?: return
            val fuid = peerId?.toIntOrNull() ?: 0
            deliver(GsonUtils.fromJson(text, MessageBean::class.java)) {
                it.onGlobalMessageReceived(GlobalMsgType.GLOBAL_USER, fuid, text)
            }
        }

        override fun onTokenExpired() {
        }

        override fun onPeersOnlineStatusChanged(status: MutableMap<String, Int>?) {
        }
    }

    object ClientMessageCenterHolder {

        fun start() = ClientMessageCenter.start()

        fun registerCallback(cb: SyMessageCallback) {
            callbacks.addIfAbsent(cb)
        }

        fun unregisterCallback(cb: SyMessageCallback) {
            callbacks.remove(cb)
        }

        fun register(cb: SyMessageCallback) = registerCallback(cb)

        fun unregister(cb: SyMessageCallback) = unregisterCallback(cb)

        fun addCallback(cb: SyMessageCallback) = registerCallback(cb)

        fun addMessageCallback(cb: MessageCallback) {
            messageCallbacks.addIfAbsent(cb)
        }

        fun removeMessageCallback(cb: MessageCallback) {
            messageCallbacks.remove(cb)
        }
    }
}
