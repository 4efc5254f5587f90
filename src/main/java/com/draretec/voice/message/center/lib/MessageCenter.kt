/*
 * One process-wide object owns the RTM client, the current RTM channel and the RTC engine.
 * UserSession.init calls open, which creates the client and logs in. A join stores roomId and the
 * token, and rejoin builds the channel after each login. Incoming channel text is parsed as JSON
 * and posted to both callback lists on the main looper. Every send builds a MessageBean whose
 * toString is the JSON, and it reaches only the channel whose id matches. close and release tear
 * down what open and joinAudioRoom made.
 */
package com.draretec.voice.message.center.lib

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.draretec.voice.baselib.StringDecoder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.client.message.lib.callback.MessageCallback
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.action.MessageActionIds.ActionIds
import com.draretec.voice.message.center.lib.action.MessageCenterConstant
import com.draretec.voice.message.center.lib.bean.EXTRA_TYPE_SYNC_ROOMINFO
import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.message.center.lib.bean.ExtraBean
import com.draretec.voice.message.center.lib.bean.GameBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmMessage
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * The room signalling over Agora RTM, and the voice room's audio over RTC: logs the session's
 * user in (and once more after a failed login), keeps one room channel joined, hands what arrives
 * to the callbacks on the main thread and sends the room's messages as MessageBean JSON.
 */
object MessageCenter {

    /**
     * Seconds that scheduleReconnect waits before ReconnectConsumer receives control.
     */
    private const val RECONNECT_DELAY = 5L

    /**
     * Seconds sendWithRetry waits before handing the message to DelayedSendConsumer.
     */
    private const val SEND_RETRY_DELAY = 3L

    /**
     * Log tag of the RTC side; release also emits it as the item it processes on the io scheduler.
     */
    val tag: String = StringDecoder.decode("")

    val signalTag: String = StringDecoder.decode("")

    /** The RTM login; LoginCallback, LoginRetryCallback and LogoutCallback keep it. */
    var isLoggedIn: Boolean = false

    /**
     * Open sets it only when a user id is present, and close clears it; setCurrentUser logs in
     * again only while it is LOGGED_IN.
     */
    var loginState: LoginState = LoginState.LOGGED_OUT

    /** Logins tried since the last one the session asked for; only the first is retried. */
    var reconnectAttempts: Int = 0

    val UserSession get() = com.draretec.voice.message.center.lib.UserSession

    /**
     * 0 means no user, and both open and login stop on it.
     */
    val currentUserId: Int get() = UserSession.getCurrentUser().userid

    val currentUser: SyUserBean
        /**
         * The JvmName keeps this getter from clashing on the JVM with getCurrentUser() below,
         * which has the same signature.
         */
        @JvmName("currentUserValue") get() = UserSession.getCurrentUser()

    /**
     * Copy-on-write lists let dispatch iterate on the main thread while listeners are added or
     * removed from any thread.
     */
    private val callbacks = CopyOnWriteArrayList<SyMessageCallback>()

    private val messageCallbacks = CopyOnWriteArrayList<MessageCallback>()

    /**
     * Every listener call goes through this handler, so listeners run on the main thread whatever
     * thread the SDK reported on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The application context, so the singleton holds no activity.
     */
    private var context: Context? = null

    private var rtmClient: RtmClient? = null

    private var rtcEngine: RtcEngine? = null

    /** The room to be in, and its channel once joined. */
    private var roomId: String? = null

    private var channel: RtmChannel? = null

    /**
     * Passed to every RTM login and set by each join, so a login before any join passes null.
     */
    private var signalToken: String? = null

    fun getInstance(): MessageCenter = this

    /**
     * These accessors all return the user object that UserSession holds, not a copy, so changing
     * its fields changes the session's user.
     */
    fun getCurrentUser(): SyUserBean = UserSession.getCurrentUser()

    fun currentUser(): SyUserBean = UserSession.getCurrentUser()

    fun getUser(): SyUserBean = UserSession.getCurrentUser()

    fun getUserInfo(): SyUserBean = UserSession.getCurrentUser()

    fun getUserSession(): SyUserBean = UserSession.getCurrentUser()

    /**
     * Another user id logs RTM in again as that user.
     */
    fun setCurrentUser(user: SyUserBean) {
        // Compared before setUser, because afterwards currentUserId already reads the new user.
        val changed = user.userid != currentUserId
        UserSession.setUser(user)
        // Both flags are needed: loginState says a session is open, and isLoggedIn says RTM is in;
        // the lambda given to LogoutCallback logs in again and rejoins the room.
        if (changed && loginState == LoginState.LOGGED_IN && isLoggedIn) {
            rtmClient?.logout(LogoutCallback { login(::rejoin) })
        }
    }

    fun setUserInfo(user: SyUserBean) = setCurrentUser(user)

    /**
     * Takes the stored copy of the current user again.
     */
    fun refreshUser(userId: String) {
        // Ids are compared as text, so "42" matches user 42 but "042" does not.
        if (userId == currentUserId.toString()) {
            SpManager.getCurrentUserInfo()?.let { setCurrentUser(it) }
        }
    }

    //region session

    internal fun open(context: Context) {
        // Stored before the user check, so joinAudioRoom can still create the RTC engine while no
        // user is set.
        this.context = context.applicationContext
        if (currentUserId == 0) return
        loginState = LoginState.LOGGED_IN
        if (rtmClient == null) rtmClient = RtmClient.createInstance(context, appId(), MessageClientListener())
        // rejoin is what the login is given to do once it is done, so a room chosen beforehand
        // gets joined.
        if (!isLoggedIn) login(::rejoin)
    }

    /**
     * The client goes with the session; the next session makes its own.
     */
    internal fun close() {
        // Cleared first so that setCurrentUser stops logging in again during teardown.
        loginState = LoginState.LOGGED_OUT
        // Leaves the room without a leave message, dropping both the channel and the RTC call.
        roomId?.let { setBroadcast(it, false) }
        if (isLoggedIn) rtmClient?.logout(LogoutCallback(EmptyAction))
        rtmClient = null
    }

    private fun login(onComplete: () -> Unit) {
        // With no client or no user id, nothing is tried and no retry is scheduled.
        val client = rtmClient ?: return
        if (currentUserId == 0) return
        // A requested login starts a new count; scheduleReconnect then raises it to 1.
        reconnectAttempts = 0
        client.login(signalToken, currentUserId.toString(), LoginCallback(onComplete))
        // The check is scheduled at once, on every login, not only after a failure.
        scheduleReconnect(false)
    }

    /**
     * Logs in again unless logged in already (forceLogin tries anyway; the SDK then answers 8).
     */
    fun reconnect(forceLogin: Boolean) {
        val client = rtmClient ?: return
        // Already logged in and not forced: nothing happens, and listeners hear no failover.
        if (isLoggedIn && !forceLogin) return
        mainHandler.post { callbacks.forEach { it.onFailover() } }
        client.login(signalToken, currentUserId.toString(), LoginRetryCallback(::rejoin))
        // forceLogin is passed on to the scheduled consumer.
        scheduleReconnect(forceLogin)
    }

    private fun scheduleReconnect(forceLogin: Boolean) {
        // Counted when scheduled, so a login followed by one reconnect leaves the count at 2.
        reconnectAttempts++
        Observable.timer(RECONNECT_DELAY, TimeUnit.SECONDS).subscribe(ReconnectConsumer(forceLogin), ErrorIgnoringConsumer)
    }

    /**
     * Test servers use their own app id, and the same id serves both RTM and RTC.
     */
    private fun appId(): String =
        if (AppConfig.isTestServer()) MessageCenterConstant.RTC_ID_TEST else MessageCenterConstant.RTC_ID

    //endregion

    //region callbacks

    fun addCallback(cb: SyMessageCallback) {
        callbacks.addIfAbsent(cb)
    }

    fun removeCallback(cb: SyMessageCallback) {
        callbacks.remove(cb)
    }

    fun addMessageCallback(cb: MessageCallback) {
        messageCallbacks.addIfAbsent(cb)
    }

    fun removeMessageCallback(cb: MessageCallback) {
        messageCallbacks.remove(cb)
    }

    /**
     * Each message goes to both lists; a MessageCallback gets it wrapped in a one-item list.
     */
    fun dispatch(msg: MessageBean) {
        mainHandler.post {
            callbacks.forEach { it.onMessageReceived(msg) }
            messageCallbacks.forEach { it.onMessage(listOf(msg)) }
        }
    }

    fun dispatchToChannel(channelId: String, msg: MessageBean) {
        msg.channel = channelId
        dispatch(msg)
    }

    private object ChannelMessageListener : RtmChannelListener {
        override fun onMessageReceived(message: RtmMessage, fromMember: RtmChannelMember) {
            LogUtils.log(signalTag, StringDecoder.decode("") + fromMember.userId)
            // The text is parsed as MessageBean JSON, the form sendMessage writes, and the arrival
            // channel then overwrites the message's channel.
            dispatchToChannel(fromMember.channelId, GsonUtils.fromJson(message.text, MessageBean::class.java))
        }
    }

    //endregion

    //region rooms

    fun joinAudioRoom(channelId: String, xlToken: String, mtToken: String) {
        // RTM joins first; with no stored context (open never ran), the RTC side is skipped.
        joinChannel(channelId, xlToken)
        val context = context ?: return
        // The engine is created once and kept until release; leaveChannel ends any earlier call
        // before the new join under the user's id.
        val engine = rtcEngine ?: RtcEngine.create(context, appId(), RtcEventHandler).also { rtcEngine = it }
        engine.leaveChannel()
        engine.joinChannel(mtToken, channelId, null, currentUserId)
    }

    fun joinVideoRoom(channelId: String, xlToken: String) {
        joinChannel(channelId, xlToken)
    }

    private fun joinChannel(channelId: String, xlToken: String) {
        // The same room already joined is a no-op, so its token is not updated either.
        if (roomId == channelId && channel != null) return
        roomId?.let { setBroadcast(it, false) }
        roomId = channelId
        signalToken = xlToken
        // Joins now when logged in; otherwise logs in with the new token and joins after.
        if (isLoggedIn) rejoin() else login(::rejoin)
    }

    /**
     * Joins the channel of the room to be in; after a login the old channel is gone.
     */
    private fun rejoin() {
        val id = roomId ?: return
        val client = rtmClient ?: return
        channel?.release()
        // The Ref gives JoinChannelCallback a handle to this exact channel object alongside its
        // id.
        val ref = Ref.ObjectRef<RtmChannel>()
        ref.element = client.createChannel(id, ChannelMessageListener)
        channel = ref.element
        ref.element?.join(JoinChannelCallback(id, ref))
    }

    /**
     * Leaves the voice room; broadcast tells the room first.
     */
    fun setBroadcast(channelId: String, enabled: Boolean) {
        // Only the current room can be left; any other id is ignored.
        if (roomId != channelId) return
        if (enabled) {
            // The leave message is sent before leave, while the channel still matches roomId.
            sendMessage(channelId, MessageBean(MessageActionIds.ACTION_USER_LEAVE_CHANNEL, getCurrentUser().copy()))
        }
        channel?.leave(LeaveChannelCallback())
        channel?.release()
        channel = null
        // With roomId cleared, a later rejoin after a login does not enter this room again.
        roomId = null
        rtcEngine?.leaveChannel()
    }

    fun stopVideo(channelId: String) {
        setBroadcast(channelId, false)
    }

    /**
     * The host ends the live: the room hears it stopped streaming.
     */
    fun closeVideoLive(channelId: String) {
        sendMessage(channelId, MessageBean(MessageActionIds.ACTION_VIDEO_STOP_STREAMING, getCurrentUser().copy()))
        // The stop message goes out while the channel is still joined; stopVideo then leaves
        // without a leave message.
        stopVideo(channelId)
    }

    /**
     * A fresh media token of the room (type 1 voice, 2 video) for the engine.
     */
    fun setToken(type: Int, token: String) {
        rtcEngine?.renewToken(token)
    }

    /**
     * Whether the local mic is sent.
     */
    fun setFlag(flag: Boolean) {
        // true sends the mic and false mutes it; without an engine this does nothing.
        rtcEngine?.muteLocalAudioStream(!flag)
    }

    /**
     * Leaves the room and lets the engine go; done when the room service ends.
     */
    fun release(onComplete: () -> Unit) {
        roomId?.let { setBroadcast(it, false) }
        // The field is cleared at once so the next joinAudioRoom creates a new engine, while
        // RtcDestroyConsumer runs on an io thread.
        rtcEngine = null
        Observable.just(tag).observeOn(Schedulers.io()).subscribe(RtcDestroyConsumer, SilentErrorConsumer)
        // Runs right away, not after the engine is destroyed.
        onComplete()
    }

    private object RtcEventHandler : IRtcEngineEventHandler() {
        override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
            LogUtils.log(tag, StringDecoder.decode("") + channel)
        }
    }

    //endregion

    //region music

    fun playMusic(path: String) {
        // By the SDK's argument order these are loopback, replace and cycle: others hear the file,
        // it mixes with the mic, and it plays once.
        rtcEngine?.startAudioMixing(path, false, false, 1)
    }

    fun pauseMusic() {
        rtcEngine?.pauseAudioMixing()
    }

    fun resumeMusic() {
        rtcEngine?.resumeAudioMixing()
    }

    fun stopMusic() {
        rtcEngine?.stopAudioMixing()
    }

    fun seekMusic(pos: Int) {
        rtcEngine?.setAudioMixingPosition(pos)
    }

    //endregion

    //region sending

    /**
     * Sends to the room's channel; what it gives is told to the callbacks' onMessageSent.
     */
    internal fun sendMessage(roomId: String, msg: MessageBean) {
        // Without a client or a joined channel for exactly this room, the message is dropped and
        // onMessageSent is never called.
        val client = rtmClient ?: return
        val channel = channel?.takeIf { it.id == roomId } ?: return
        // Stamped before toString, so the JSON carries the room id.
        msg.channel = roomId
        channel.sendMessage(client.createMessage(msg.toString()), SentCallback(msg))
    }

    private class SentCallback(private val msg: MessageBean?) : ResultCallback<Void> {
        override fun onSuccess(v: Void?) {
            // Code 0 means sent; a failure passes the SDK's error code.
            mainHandler.post { callbacks.forEach { it.onMessageSent(msg, 0) } }
        }

        override fun onFailure(errorInfo: ErrorInfo) {
            mainHandler.post { callbacks.forEach { it.onMessageSent(msg, errorInfo.errorCode) } }
        }
    }

    /**
     * Sends text to the current room, logging in first when needed.
     */
    fun sendText(text: String) {
        // Goes to whatever channel is current, as raw text, not wrapped in a MessageBean.
        val client = rtmClient ?: return
        if (!isLoggedIn) {
            login(SendTextAction(text))
            return
        }
        channel?.sendMessage(client.createMessage(text), SentCallback(null))
    }

    fun sendText(roomId: String, msg: MsgBean) {
        sendMessage(roomId, MessageBean(ActionIds.TEXT, getCurrentUser().copy(), msg))
    }

    /**
     * A message to one user; while not logged in it waits and tries again.
     */
    fun sendWithRetry(id: Int, message: String) {
        val client = rtmClient ?: return
        if (!isLoggedIn) {
            // Not logged in: the only retry is through DelayedSendConsumer, and this call starts
            // no login.
            Observable.timer(SEND_RETRY_DELAY, TimeUnit.SECONDS).subscribe(DelayedSendConsumer(id, message), ErrorIgnoringConsumer)
            return
        }
        // The peer is addressed by its user id as text, so 42 becomes "42".
        client.sendMessageToPeer(id.toString(), client.createMessage(message), SentCallback(null))
    }

    fun sendExtra(roomId: String, extra: ExtraBean) {
        sendMessage(roomId, MessageBean(MessageActionIds.ACTION_WATCH_SEND_ACTION, getCurrentUser().copy(), extra = extra))
    }

    /**
     * state 1 playing, 2 paused.
     */
    fun sendSeek(roomId: String, state: Int, position: Int, extra: ExtraBean) {
        // state lands in the message's type and position in its position.
        sendMessage(roomId, MessageBean(MessageActionIds.ACTION_WATCH_SEND_SEEK, getCurrentUser().copy(),
                extra = extra, position = position, type = state))
    }

    fun sendEmoji(roomId: String, position: Int, emoji: EmojiBean) {
        sendMessage(roomId, MessageBean(MessageActionIds.ACTION_EMOJI, getCurrentUser().copy(), position = position, emoji = emoji))
    }

    fun sendGame(roomId: String, position: Int, game: GameBean) {
        sendMessage(roomId, MessageBean(MessageActionIds.ACTION_GAME_START, getCurrentUser().copy(), position = position, game = game))
    }

    fun sendFollowMessage(roomId: String, msg: MessageBean) {
        sendMessage(roomId, msg)
    }

    fun sendUpgradeMessage(roomId: String, bean: MessageBean) {
        sendMessage(roomId, bean)
    }

    fun sendRoomUpdate(roomId: String, data: String) {
        sendMessage(roomId, MessageBean(MessageActionIds.ACTION_CHANNEL_UPDATE, getCurrentUser().copy(),
                extra = ExtraBean(EXTRA_TYPE_SYNC_ROOMINFO, data)))
    }

    fun sendUpdateList(roomId: String) {
        sendMessage(roomId, MessageBean(MessageActionIds.ACTION_WATCH_UPDATE_LIST, getCurrentUser().copy()))
    }

    fun cleanScreen(roomId: String) {
        sendMessage(roomId, MessageBean(ActionIds.CLEAN_SCREEN, getCurrentUser().copy()))
    }

    fun requestPosition(roomId: String) {
        sendMessage(roomId, MessageBean(MessageActionIds.ACTION_WATCH_REQ_POSITION, getCurrentUser().copy()))
    }

    //endregion

    //region follow

    fun addFollow(userId: String, user: SyUserBean) {
        // Changes the caller's own object before sending, so its isConcern changes too.
        user.isConcern = true
        updateFollow(userId, user)
    }

    fun removeFollow(userId: String, user: SyUserBean) {
        user.isConcern = false
        updateFollow(userId, user)
    }

    /**
     * The followed user hears of it (the target's isConcern says which way).
     */
    fun updateFollow(userId: String, user: SyUserBean) {
        // An id that is not a number sends nothing.
        val id = userId.toIntOrNull() ?: return
        sendWithRetry(id, MessageBean(MessageActionIds.ACTION_USER_CONCERN, getCurrentUser().copy(), target = user).toString())
    }

    //endregion
}
