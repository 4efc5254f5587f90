/*
 * Drives a viewer's video live room. joinChannel hands the shared join flow a callback that stores
 * the room, the role and the silence flag, fills the host and guest seats, and registers two
 * message listeners. It then shows the welcome lines and loads the live stream and the boss king.
 * Room messages arrive on two paths: MessageSubscriber takes MessageCenter messages filtered by
 * room id, and WsMessageCallback parses JSON from ClientMessageCenterHolder and dispatches by
 * action on the main thread. Both listeners are added in joinChannel and removed again in
 * leaveChannel and detachView.
 */
package com.draretec.video.lib.ui.room

import android.os.Bundle
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.RefreshRoomRedPack
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.client.message.lib.ClientMessageCenter.ClientMessageCenterHolder
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.action.MessageActionIds.ActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.JoinChannelEvent
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.LeaveChannelEvent
import com.draretec.voice.voice.lib.bean.RoleListResult
import com.draretec.voice.voice.lib.bean.SeatBean
import com.draretec.voice.voice.lib.room.RoomConstants.RoomIntentKeys
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.presenter.ChatRoomPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import org.greenrobot.eventbus.EventBus

/**
 * 视频直播间 (viewer): joins the room, keeps the host's seat and the guests' seats, the chat and
 * the live; the room's messages go through MessageSubscriber to its consumers.
 */
class RoomPresenter : BasePresenter<RoomContact.View>(), RoomContact.Presenter {

    /**
     * Every request in this presenter goes through this model, either directly or through the
     * ChatRoomPresenter helpers.
     */
    private val model = RoomModel()

    /**
     * Null until the join callback runs, so the methods that need the room id return early before
     * then. Its id is also the filter MessageSubscriber applies to incoming messages.
     */
    var mRoom: RoomBean? = null

    /**
     * Set from the join callback's value and only read back through getFrom.
     */
    private var from: String? = null

    /** The user's role in the room (message.center.lib Role). */
    private var role: Int = 0

    /**
     * Starts from the join result (disSay == 1 means silenced), is recomputed by
     * handleSystemMessage for each socket message, and is passed to sendText.
     */
    private var silenced = false

    /**
     * Becomes true only at the end of a successful join; setInfoLoaded can reset it.
     */
    private var infoLoaded = false

    /**
     * welcome() clears this flag, so the notice and greeting appear only once each time it is set
     * to true.
     */
    private var needShowWelcome = true

    private var replayEnabled = false

    /**
     * Set by the first matching room message and never reset here.
     */
    private var channelJoined = false

    /** The room alert goes to the chat once. */
    var isSendEnabled = true

    /** The host's seat. */
    private val director = SeatBean(position = -1)

    /** The guests' seats. */
    private val speakers = mutableListOf<SeatBean>()

    /**
     * Built together with the presenter, so its subject already has its observers before
     * joinChannel adds it to MessageCenter.
     */
    private val messageSubscriber = MessageSubscriber(this)

    private val wsCallback = WsMessageCallback()

    /**
     * Read from MessageCenter on every access and compared with message senders.
     */
    private val uid: Int get() = MessageCenter.getCurrentUser().userid

    /**
     * The room's messages from the signalling, handed on the main thread to MessageConsumer and,
     * for the seats, SeatUserLeaveConsumer.
     */
    class MessageSubscriber(val presenter: RoomPresenter) : SyMessageCallback {

        /**
         * Each subscription attached to this subject receives every message pushed by
         * onMessageReceived.
         */
        private val subject: PublishSubject<MessageBean> = PublishSubject.create()

        init {
            // Two separate observers of the same subject: one for chat messages and one for seat
            // leaves.
            resubscribe()
            subscribeSeats()
        }

        /**
         * Each call attaches another subscription and keeps the earlier ones. Call it only after
         * the previous subscription has ended, or each message is delivered twice.
         */
        fun resubscribe() {
            subject.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MessageConsumer(this), ErrorConsumer(this))
        }

        /**
         * Logs the signalling in again if it lost its login, and listens to the seats again.
         */
        fun reconnect() {
            MessageCenter.reconnect(false)
            // Adds a new seat subscription without removing the existing one, so the
            // duplicate-delivery rule of resubscribe applies here too.
            subscribeSeats()
        }

        private fun subscribeSeats() {
            subject.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SeatUserLeaveConsumer(this), ErrorConsumer2(this))
        }

        // only the messages of the room shown; the first is the signalling's own join, and the
        // user's own messages were shown when sent
        override fun onMessageReceived(msg: MessageBean?) {
            // Drops null messages, messages with no channel and messages from another room. While
            // mRoom is null every message is dropped, because a non-null channel never equals
            // null.
            if (msg == null || msg.channel == null || msg.channel != presenter.mRoom?.id) return
            // Set before the sender check, so the user's own join message also marks the channel
            // as joined.
            presenter.channelJoined = true
            if (msg.user?.userid != presenter.uid) {
                subject.onNext(msg)
            }
        }
    }

    override fun joinChannel(infoBundle: Bundle?) {
        // view!! throws if no view is attached. A join failure goes only to showJoinError, and the
        // state below is set only on success.
        ChatRoomPresenter.join(model, view!!, infoBundle, "RoomPresenter", { view?.showJoinError(it) }) { roomId, from, result, roles ->
            this.from = from
            silenced = result.disSay == 1
            role = result.role
            // mRoom is assigned before the callbacks are registered, so the room filter in
            // onMessageReceived already has the new id.
            mRoom = result.roomInfo
            MessageCenter.UserSession.setRoomId(roomId)
            view?.showRoom(result.roomInfo)
            showRoles(roles)
            MessageCenter.addCallback(messageSubscriber)
            ClientMessageCenterHolder.register(wsCallback)
            // Posted after registration, so the room's messages are being listened to before other
            // components learn of the join.
            EventBus.getDefault().post(JoinChannelEvent(mRoom, result, true))
            infoLoaded = true
            // Runs after mRoom is set, because the greeting is read from it.
            welcome()
            loadLive(roomId)
            // The boss king is shown only when data is non-null; failures are only logged.
            model.getRoomBossKing(roomId).`as`(view!!.bindAutoDispose())
                    .subscribe({ res -> res.data?.let { view?.showRoomKing(roomId, it, true) } }, BossKingErrorLogger)
        }
    }

    /**
     * The public-screen notice and the greeting, once.
     */
    private fun welcome() {
        if (!needShowWelcome) return
        needShowWelcome = false
        // The screen notice comes from SpManager, not from the room.
        addChatMessage(MessageBean(ActionIds.SCREEN_NOTICE, msg = MsgBean(msg = SpManager.screenNotice())))
        // A room with no greeting still gets a WELCOME line with empty text.
        addChatMessage(MessageBean(ActionIds.WELCOME, msg = MsgBean(msg = mRoom?.greeting ?: "")))
    }

    private fun loadLive(roomId: String) {
        // The request is tied to the view through bindAutoDispose. A response with null data shows
        // nothing, and errors are only logged.
        model.getLive(roomId).`as`(view!!.bindAutoDispose())
                .subscribe({ res -> res.data?.let { view?.showLive(it) } }, OkHttpErrorLogger)
    }

    /**
     * The host's seat and the guests' seats from the room's role list.
     */
    private fun showRoles(roles: RoleListResult?) {
        // Updates the same director object in place, so references handed out by getDirector stay
        // current. With null roles the seat gets no user and status 0.
        director.user = roles?.director?.user
        director.status = roles?.director?.status ?: 0
        speakers.clear()
        // Null roles or seats leave the guest list empty.
        roles?.seats?.let { speakers.addAll(it) }
        view?.updateDirector(director)
        // Refreshes only the indexes 0 to size-1 of the new list. For example, 3 seats refresh
        // indexes 0, 1 and 2.
        speakers.indices.forEach { view?.refreshSeat(it) }
    }

    /**
     * The room and its live as they are now.
     */
    override fun loadRoomInfo() {
        val roomId = mRoom?.id ?: return
        ChatRoomPresenter.roomInfo(model, view!!, roomId) {
            mRoom = it
            view?.showRoom(it)
        }
        loadLive(roomId)
    }

    fun refreshSpeakers() {
        val roomId = mRoom?.id ?: return
        // Reloads the role list and redraws the seats through showRoles.
        model.getRoleList(roomId).`as`(view!!.bindAutoDispose())
                .subscribe({ showRoles(it.data) }, OkHttpErrorLogger)
    }

    /**
     * The text goes through the word filter; what comes back is shown and sent to the room.
     */
    override fun sendMessage(msg: String) = ChatRoomPresenter.sendText(model, view!!, msg, silenced, mRoom?.id) { addChatMessage(it) }

    /**
     * A user tapped in the chat (position 200: not on a seat): their card, with their state in
     * the room.
     */
    override fun micMuteOrNot(user: SyUserBean, position: Int) {
        val roomId = mRoom?.id ?: return
        // Asks for the tapped user's status as seen by the current user (uid) and shows the card
        // only when data is non-null.
        model.userStatus(roomId, uid, user.userid).`as`(view!!.bindAutoDispose())
                .subscribe({ res -> res.data?.let { view?.showUserCard(user, it) } }, OkHttpErrorLogger)
    }

    /**
     * The room id may be null here; that case is handed to the helper unchanged.
     */
    override fun userFollow(user: SyUserBean) = ChatRoomPresenter.follow(model, view!!, user, mRoom?.id)

    /**
     * Grabs the room's red packet; the packets shown are read again either way.
     */
    override fun claimRedPack(redPackId: String) {
        val roomId = mRoom?.id ?: return
        model.getRedPackRecord(roomId, redPackId).`as`(view!!.bindAutoDispose())
                .subscribe({ res ->
                    val coins = res.data?.coins ?: 0
                    // For example, coins 5 gives "抢到5蜜豆". A missing value or 0 shows that the
                    // packet is used up.
                    ToastUtils.show(if (coins > 0) "抢到${coins}蜜豆" else "红包已被抢完")
                    // Posted on success, and ClaimRedPackErrorHandler posts it on failure, so the
                    // shown packets are reloaded either way.
                    EventBus.getDefault().post(RefreshRoomRedPack())
                }, ClaimRedPackErrorHandler)
    }

    override fun getShareUrl(roomId: String): String = ChatRoomPresenter.shareUrl(roomId)

    /**
     * Leaves the room for good; fromUser false: the room closed or sent the user out.
     */
    override fun leaveChannel(fromUser: Boolean) {
        // Both listeners are removed before the leave event is posted, so no room message reaches
        // the view after onLeave. mRoom keeps its value.
        MessageCenter.removeCallback(messageSubscriber)
        ClientMessageCenterHolder.unregister(wsCallback)
        ChatRoomActivity.setRoomId(null)
        EventBus.getDefault().post(LeaveChannelEvent(true, false, true, mRoom?.id))
        view?.onLeave(fromUser)
    }

    /**
     * What a room message says about the user: silenced or not.
     */
    fun handleSystemMessage(bean: MessageBean) {
        // The new flag is computed from the message, the current uid and the previous flag.
        silenced = ChatRoomPresenter.silenced(bean, uid, silenced)
    }

    /**
     * Called by WsMessageCallback's consumer for every message before it dispatches on the action.
     */
    fun handleSystemMessageFor(bean: MessageBean) = handleSystemMessage(bean)

    fun addChatMessage(bean: MessageBean) {
        view?.addMessage(bean)
    }

    /**
     * The seat of a user the message is about shows it.
     */
    fun showUserSeat(user: SyUserBean?) {
        if (user == null) return
        // A user who is on both the host seat and guest seats refreshes the mic and every matching
        // seat index.
        if (director.user?.userid == user.userid) {
            view?.refreshMic()
        }
        speakers.forEachIndexed { index, seat ->
            if (seat.user?.userid == user.userid) view?.refreshSeat(index)
        }
    }

    fun getRoomOf(): RoomBean? = mRoom

    fun getRoom(): RoomBean? = mRoom

    /**
     * Returns the live seat object, which showRoles changes in place.
     */
    fun getDirector(): SeatBean = director

    /**
     * Exposes the mutable list itself as read-only, so callers see the changes showRoles makes.
     */
    fun getSpeakers(): List<SeatBean> = speakers

    fun setNeedShowWelcome(show: Boolean) {
        needShowWelcome = show
    }

    fun messageCenterJoined(): Boolean = channelJoined

    fun isInfoLoaded(): Boolean = infoLoaded

    fun setInfoLoaded(loaded: Boolean) {
        infoLoaded = loaded
    }

    fun getFrom(): String? = from

    fun setReplayEnabled() {
        replayEnabled = true
    }

    override fun detachView() {
        // Removes the same listeners as leaveChannel, so a view detached without leaving stops
        // getting messages.
        MessageCenter.removeCallback(messageSubscriber)
        ClientMessageCenterHolder.unregister(wsCallback)
        super.detachView()
    }

    //region Message Callback

    inner class WsMessageCallback : SyMessageCallback {
        /**
         * getSubject exposes this subject, so code outside this class can also push to it or
         * observe it.
         */
        private val subject: PublishSubject<MessageBean> = PublishSubject.create()

        init {
            subscribeMessage()
        }

        fun getSubject(): PublishSubject<MessageBean> {
            return subject
        }

        /**
         * Connection, login and send events are ignored; only channel and global messages reach
         * the subject.
         */
        override fun onLogined(success: Boolean, error: String?) {

        }

        override fun onConnectionOpened() {

        }

        override fun onConnectionFailed() {

        }

        override fun onConnectionClosing() {

        }

        override fun onConnectionClosed() {

        }

        override fun onUserMessageSend(success: Boolean, error: String?) {

        }

        override fun onUserMessageReceived(fuid: Int, tuid: Int, msg: String?) {

        }

        override fun onChannelMessageSend(success: Boolean, error: String?) {

        }

        override fun onChannelMessageReceived(fuid: Int, trid: Int, msg: String?) {
            LogUtils.debug("pjf", "onChannelMessageReceived")
            msg?.let {
                // The JSON is parsed without a room check; handleMessage compares the channel per
                // action. A parse that gives null is dropped.
                val bean = GsonUtils.JsonUtil.fromJson(it, MessageBean::class.java)
                LogUtils.debug("pjf", "onChannelMessageReceived ${bean?.action ?: "null"}")
                bean?.let { subject.onNext(it) }
            }
        }

        override fun onGlobalMessageSend(type: GlobalMsgType, success: Boolean, error: String?) {

        }

        override fun onGlobalMessageReceived(type: GlobalMsgType, fuid: Int, msg: String?) {
            // Global messages are parsed the same way; type and fuid are not read.
            msg?.let { GsonUtils.JsonUtil.fromJson(it, MessageBean::class.java) }?.let { subject.onNext(it) }
        }

        override fun onChannelJoined(channel: String, success: Boolean, error: String?) {

        }

        override fun onChannelLeved(channel: String, success: Boolean, error: String?) {

        }

        override fun onError(action: String, code: Int, msg: String) {

        }

        private fun subscribeMessage() {
            // Handles messages on the main thread; ResubscribeErrorHandler attaches a new
            // subscription if this one fails.
            subject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(MessageConsumer(), ResubscribeErrorHandler())
        }

        inner class MessageConsumer : Consumer<MessageBean> {
            override fun accept(t: MessageBean) {
                handleMessage(t)
            }

            private fun handleMessage(bean: MessageBean) {
                // The silence flag is updated for every message, including actions the when below
                // ignores.
                handleSystemMessageFor(bean)

                LogUtils.debug("socket message  " + bean + " ")
                when (bean.action) {
                    //中奖提示
                    MessageActionIds.ACTION_SEND_GUESS_WIN -> {
                        // A guess-win message leaves the room as if it had been closed (fromUser
                        // false), then reposts the same bean on EventBus.
                        leaveChannel(false)
                        EventBus.getDefault().post(bean)
                    }
                    //主播已停止推流
                    MessageActionIds.ACTION_VIDEO_STOP_STREAMING -> {
                        // A stop sent by the current user is ignored. Otherwise onChannelMessage
                        // goes only to the shown room, while onVideoMessage is sent whatever the
                        // channel.
                        if (bean.user?.userid != MessageCenter.getUser().userid) {
                            if (bean.channel == mRoom?.id) {
                                getView()?.onChannelMessage(bean)
                            }

                            getView()?.onVideoMessage(bean)
                        }
                    }
                    MessageActionIds.ACTION_CHAT_ROOM_SYSTEM_MSG, MessageActionIds.ACTION_CLEAN -> {
                        // System and clean messages reach the view only for the room shown.
                        if (bean.channel == mRoom?.id) {
                            getView()?.onChannelMessage(bean)
                        }
                    }
                    MessageActionIds.ACTION_WATCH_SEND_POSITION, MessageActionIds.ACTION_WATCH_SEND_ACTION -> {
                        // Watch position and action messages are forwarded whatever their channel.
                        getView()?.onVideoMessage(bean)
                    }
                }
            }
        }

        inner class ResubscribeErrorHandler : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                handleError(t)
            }

            private fun handleError(e: Throwable) {
                e.printStackTrace()
                // The failed subscription has ended but the subject has not terminated, so the new
                // subscription receives later messages.
                subscribeMessage()
            }
        }
    }

    //endregion

    companion object {
        /**
         * Pairs the join response with the role list response, in that order, for a zip of the two
         * requests.
         */
        object JoinRoomZipper : io.reactivex.functions.BiFunction<HttpResponse<JoinRoomResut>, HttpResponse<RoleListResult>, Pair<HttpResponse<JoinRoomResut>, HttpResponse<RoleListResult>>> {
            override fun apply(t2: HttpResponse<JoinRoomResut>, t3: HttpResponse<RoleListResult>): Pair<HttpResponse<JoinRoomResut>, HttpResponse<RoleListResult>> {
                return Pair(t2, t3)
            }
        }

        object NoOpErrorConsumer : Consumer<Throwable> {
            override fun accept(it: Throwable?) {

            }
        }

        object BossKingErrorLogger : Consumer<Throwable> {
            override fun accept(it: Throwable?) {
                LogUtils.e("getRoomBossKing " + it)
            }
        }

        /**
         * Shows a toast only; the error itself is not logged.
         */
        object FetchInfoErrorHandler : Consumer<Throwable> {
            override fun accept(it: Throwable?) {
                ToastUtils.show("真爱团信息获取失败")
            }
        }

        /**
         * Refreshes the red packets and shows a failure toast, mirroring the success path of
         * claimRedPack.
         */
        object ClaimRedPackErrorHandler : Consumer<Throwable> {
            override fun accept(it: Throwable?) {
                EventBus.getDefault().post(RefreshRoomRedPack())
                ToastUtils.show("领取失败")
            }
        }

        object EmptyErrorConsumer : Consumer<Throwable> {
            override fun accept(t: Throwable?) {
            }
        }

        object StackTraceErrorConsumer : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                t.printStackTrace()
            }
        }

        object OkHttpErrorLogger : Consumer<Throwable> {
            override fun accept(it: Throwable?) {
                LogUtils.debug("okhttp error $it")
            }
        }
    }

}
