/*
 * Drives a voice room screen. joinChannel loads the room and its role list together, stores the
 * join result, builds the seats and then registers for room messages. After that, each seat
 * action, text, gift, PK, sofa or admin action makes one ChatRoomModel request and updates the
 * view from its answer. Seat changes are read back whole through showRoles, except removals, which
 * are patched locally. MessageSubscriber keeps only this room's messages and hands them to the
 * main thread, and leaveChannel or detachView must run to unregister both callbacks.
 */
package com.draretec.voice.voice.lib.ui.presenter

import android.os.Bundle
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.STATUS_ROOM_CLOSE
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.client.message.lib.ClientMessageCenter.ClientMessageCenterHolder
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.action.MessageActionIds.ActionIds
import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.message.center.lib.bean.Role
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.JoinChannelEvent
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.LeaveChannelEvent
import com.draretec.voice.voice.lib.bean.RoleListResult
import com.draretec.voice.voice.lib.bean.SeatBean
import com.draretec.voice.voice.lib.bean.ShowFloatViewEvent
import com.draretec.voice.voice.lib.bean.SofaBean
import com.draretec.voice.voice.lib.room.RoomConstants.RoomIntentKeys
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.contact.ChatRoomContact
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomGiftFragment
import com.draretec.voice.voice.lib.ui.fragment.SameUserPredicate
import com.draretec.voice.voice.lib.ui.model.ChatRoomModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import org.greenrobot.eventbus.EventBus

/**
 * The room's message subscriber as its pieces name it.
 */
typealias MessageSubscriber = ChatRoomPresenter.MessageSubscriber

/**
 * 语音房间: joins the room and keeps its seats, mic queue, director and messages; every change of
 * a seat is read back from the room's role list.
 */
class ChatRoomPresenter : BasePresenter<ChatRoomContact.View>(), ChatRoomContact.Presenter {

    /**
     * The companion helpers take this model as ChatRoomContact.Model, so ChatRoomModel must
     * implement that interface.
     */
    private val model = ChatRoomModel()

    /**
     * room stays null until joinChannel succeeds, and most actions return quietly while it is
     * null. refreshRoomStatic replaces it with the server's current copy.
     */
    var room: RoomBean? = null

    /** The user's role in the room (message.center.lib Role). */
    var role: Int = 0

    /** The room id the screen was opened with. */
    var channelId: String? = null

    /**
     * This is the bundle's roomFrom value, stored once the join succeeds.
     */
    private var from: String? = null

    /**
     * silenced is set from the join result's disSay, where 1 means silenced, and then by
     * silenced() on each room message that targets the user. sendText refuses to send while it is
     * true.
     */
    private var silenced = false

    /**
     * showRoles rebuilds this list in full. Index i always holds position i, so an index into it
     * is also the position sent with mic actions.
     */
    val seats = mutableListOf<SeatBean>()

    /**
     * Position -1 keeps the director apart from the numbered seats. showRoles overwrites this
     * object's user, status and name instead of replacing it, so updateDirector always receives
     * the same object.
     */
    val director = SeatBean(position = -1)

    /**
     * The mic queue in the server's order. showRoles replaces it and removeRequesterStatic trims
     * it.
     */
    val requesters = mutableListOf<SyUserBean>()

    /** The user's place in the mic queue, -1 when not queued. */
    var selfRequesterIndex = -1

    var isShowRoomTip = true

    var isWelcomeReceived = false

    /**
     * This becomes true inside joinChannel once the room, seats and callbacks are set, just before
     * the welcome messages.
     */
    var isViewReady = false

    /**
     * Cleared once welcome has shown the notice and greeting.
     */
    var isShowWelcome = true

    /**
     * The seat names are read once at construction from the application's resources, so
     * BaseApplication.INSTANCE must exist before the presenter does.
     */
    private val seatNames = BaseApplication.INSTANCE.resources.getStringArray(R.array.seats)

    /**
     * Built with the presenter, so its init subscribes at once. It only receives messages after
     * joinChannel adds it to MessageCenter.
     */
    private val messageSubscriber = MessageSubscriber(this)

    /**
     * Registered with ClientMessageCenterHolder in joinChannel and removed in leaveChannel and
     * detachView, the same as messageSubscriber.
     */
    private val wsCallback = WsMessageCallback(this)

    /**
     * Read fresh on every use, so once a guest's user is set in joinChannel, every later
     * comparison uses that user's id.
     */
    private val uid: Int get() = MessageCenter.getCurrentUser().userid

    /**
     * The room's messages from the signalling, handed to RoomMessageConsumer on the main thread.
     */
    class MessageSubscriber(private val presenter: ChatRoomPresenter) : SyMessageCallback {

        /**
         * A PublishSubject keeps no past messages, so only what arrives after subscribeMessage
         * reaches the consumer.
         */
        private val subject: PublishSubject<MessageBean> = PublishSubject.create()

        /**
         * Subscribing at construction means there is an observer before any callback is
         * registered.
         */
        init {
            subscribeMessage()
        }

        /**
         * Gives the consumer and error handler, which are built with this subscriber, a way back
         * to the presenter.
         */
        fun getPresenter(): ChatRoomPresenter = presenter

        /**
         * Each call adds another subscription to the same subject, so calling it again while one
         * is live delivers every message twice. Under RxJava, a consumer that throws ends its
         * subscription and the error handler receives the throwable.
         */
        fun subscribeMessage() {
            subject.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RoomMessageConsumer(this), MessageSubscribeErrorHandler(this))
        }

        // only the messages of the room shown; one without an action says nothing to it
        override fun onMessageReceived(msg: MessageBean?) {
            // presenter.room is read at delivery time, so the channel check follows
            // refreshRoomStatic when it replaces the room.
            if (msg != null && msg.action.isNotEmpty() && msg.channel == presenter.room?.id) {
                subject.onNext(msg)
            }
        }
    }

    override fun joinChannel(infoBundle: Bundle?) {
        // view!! requires an attached view. The block only runs when both join requests succeeded
        // and the user was not refused. Its order matters: room must be set before showRoles reads
        // its mic config and before messages are filtered by its id.
        join(model, view!!, infoBundle, "ChatRoomPresenter", { view?.showJoinError(it) }) { roomId, from, result, roles ->
            channelId = roomId
            this.from = from
            // disSay 1 starts the user silenced; any other value lets them speak.
            silenced = result.disSay == 1
            role = result.role
            // Set here, before showRoles, because the seat count comes from room's micConfig.
            room = result.roomInfo
            // a guest takes the user the room made for them
            if (!LoginChecker.isLogin()) {
                result.userInfo?.let { MessageCenter.setUserInfo(it) }
            }
            MessageCenter.UserSession.setRoomId(roomId)
            view?.updateRoom(result.roomInfo)
            // This needs the room and, for a guest, the user set above, because seats are matched
            // against uid.
            showRoles(roles)
            // Registered only after room is set, since MessageSubscriber drops any message whose
            // channel differs from room?.id.
            MessageCenter.addCallback(messageSubscriber)
            ClientMessageCenterHolder.register(wsCallback)
            EventBus.getDefault().post(JoinChannelEvent(room, result))
            isViewReady = true
            welcome()
            syncPK()
            getSofaList()
            // The boss-king read is optional: only a response with data updates the view, and
            // errors go to BossKingErrorLogger alone.
            model.getRoomBossKing(roomId).`as`(view!!.bindAutoDispose())
                    .subscribe({ res -> res.data?.let { view?.showRoomKing(roomId, it, true) } }, BossKingErrorLogger)
        }
    }

    /**
     * The public-screen notice, the greeting, and the room told the user came in.
     */
    private fun welcome() {
        // The notice and greeting are only added to the local list. With no room, the greeting is
        // an empty string.
        dispatchMessage(MessageBean(ActionIds.SCREEN_NOTICE, msg = MsgBean(msg = SpManager.screenNotice())))
        dispatchMessage(MessageBean(ActionIds.WELCOME, msg = MsgBean(msg = room?.greeting ?: "")))
        isShowWelcome = false
        // Unlike the two lines above, this message goes only to the room and is not added to the
        // local list.
        room?.id?.let { MessageCenter.UserSession.sendMessage(it, MessageBean(MessageActionIds.ACTION_ADMIN_ADD, MessageCenter.getCurrentUser().copy())) }
    }

    /**
     * Seats from the room's mic config ("1+8" is the director and 8 seats), filled from the role
     * list.
     */
    private fun showRoles(roles: RoleListResult?) {
        // The seat count is whatever follows the plus sign: "1+8" gives 8. A config with no plus
        // sign, a non-number after it, or a null room or config gives 0 seats.
        val count = room?.micConfig?.substringAfter("+", "0")?.toIntOrNull() ?: 0
        seats.clear()
        for (i in 0 until count) {
            // Seats are matched by position, not by list order. A role list without position 3
            // leaves seat 3 empty with status 0.
            val taken = roles?.seats?.find { it.position == i }
            // Names beyond the seats array fall back to the one-based number. With five names,
            // position 6 is named "7".
            seats.add(SeatBean(i, seatNames.getOrElse(i) { "${i + 1}" }, taken?.status ?: 0, taken?.user))
        }
        // A role list without a director clears the user and sets status 0.
        director.user = roles?.director?.user
        director.status = roles?.director?.status ?: 0
        director.name = BaseApplication.INSTANCE.getString(R.string.voice_chatroom_director)
        requesters.clear()
        roles?.requesters?.let { requesters.addAll(it) }
        // The index is -1 when the user is not in the queue.
        selfRequesterIndex = requesters.indexOfFirst { it.userid == uid }

        view?.updateDirector(director)
        seats.indices.forEach { view?.updateSeat(it, seats) }
        view?.refreshRequesters(requesters, selfRequesterIndex)
        // the user's own mic: on a seat or the director's, open unless its mic is closed
        val mySeat = if (director.user?.userid == uid) director else seats.find { it.user?.userid == uid }
        view?.setMicState(mySeat != null, mySeat?.status ?: 0)
        // Worked example: a seat with status 1 gives setMicState(true, 1) and setFlag(false). No
        // seat gives setMicState(false, 0) and setFlag(false).
        MessageCenter.setFlag(mySeat != null && mySeat.status == 0)
    }

    /**
     * Reads the seats again after a change.
     */
    private fun refreshRoles() {
        // Does nothing before joinChannel has set room.
        val roomId = room?.id ?: return
        // A failed read is only logged, and the seats stay as last shown.
        model.getRoleList(roomId).`as`(view!!.bindAutoDispose())
                .subscribe({ showRoles(it.data) }, OkHttpErrorLogger)
    }

    /**
     * Runs a seat change and reads the seats back when it went through.
     */
    private fun seatAction(action: (String) -> Observable<HttpResponse<ActionResult>>) {
        val roomId = room?.id ?: return
        // When offline the action ends silently, with no toast and no request.
        if (!NetworkUtils.isConnected()) return
        // The action lambda receives the room id, so each caller supplies only its model call.
        action(roomId).`as`(view!!.bindAutoDispose())
                .subscribe({ refreshRoles() }, {
                    // Only ApiException errors produce a toast, showing the server's message. Any
                    // other failure gives no feedback here.
                    if (it is ApiException) ToastUtils.show(it.message)
                })
    }

    /**
     * requestMic and cancelRequestMic always act for the current uid. upMic and downMic act for
     * the given user at the given position.
     */
    override fun requestMic() = seatAction { model.requestMic(it, uid) }

    override fun cancelRequestMic() = seatAction { model.cancelRequestMic(it, uid) }

    override fun upMic(user: SyUserBean, position: Int) = seatAction { model.upMic(it, user.userid, position) }

    override fun downMic(user: SyUserBean, position: Int) = seatAction { model.downMic(it, user.userid, position) }

    /**
     * Opens a seat's mic when it is closed, else closes it.
     */
    override fun switchSeatMic(position: Int) {
        // A position outside seats, or an empty seat, does nothing.
        val seat = seats.getOrNull(position) ?: return
        val user = seat.user ?: return
        // Status 1 sends openMic; 0 or any other status sends closeMic.
        if (seat.status == 1) {
            seatAction { model.openMic(it, user.userid, position) }
        } else {
            seatAction { model.closeMic(it, user.userid, position) }
        }
    }

    override fun upDirector(user: SyUserBean) = seatAction { model.upDirector(it, user.userid) }

    override fun downDirector() {
        // With nobody in the director's seat, nothing is sent.
        val user = director.user ?: return
        seatAction { model.downDirector(it, user.userid) }
    }

    override fun switchDirectorMic() {
        val user = director.user ?: return
        // Same rule as switchSeatMic, applied to the director's status.
        if (director.status == 1) {
            seatAction { model.openDirectorMic(it, user.userid) }
        } else {
            seatAction { model.closeDirectorMic(it, user.userid) }
        }
    }

    /**
     * Whether the user runs the room: its owner or an admin.
     */
    fun isManager(): Boolean = role == Role.OW || role == Role.ADMIN

    override fun startPK(duration: String) {
        val roomId = room?.id ?: return
        // duration goes to the model as the string it arrived as. An answer with data replaces the
        // PK list shown.
        model.startPK(roomId, duration).`as`(view!!.bindAutoDispose())
                .subscribe({ res -> res.data?.let { view?.showPkList(it) } }, OkHttpErrorLogger)
    }

    override fun stopPK() {
        // stopPK, getSofaList and buySofa need the room id as an int, so a non-numeric id makes
        // them do nothing.
        val roomId = room?.id?.toIntOrNull() ?: return
        model.stopPK(roomId).`as`(view!!.bindAutoDispose())
                .subscribe({ res -> res.data?.let { view?.showPkList(it) } }, OkHttpErrorLogger)
    }

    fun syncPK() {
        val roomId = room?.id ?: return
        // Called once after joining. Errors are dropped by NoopErrorConsumer, while startPK and
        // stopPK log theirs.
        model.syncPK(roomId).`as`(view!!.bindAutoDispose())
                .subscribe({ res -> res.data?.let { view?.showPkList(it) } }, NoopErrorConsumer)
    }

    /**
     * The text goes through the word filter; what comes back is shown and sent to the room.
     */
    override fun sendMessage(msg: String) = sendText(model, view!!, msg, silenced, room?.id) { dispatchMessage(it) }

    override fun sendEmoji(emojiBean: EmojiBean) {
        val roomId = room?.id ?: return
        // Only the numbered seats are counted, so the director or a listener sends -1.
        val position = seats.indexOfFirst { it.user?.userid == uid }
        val message = MessageBean(MessageActionIds.ACTION_EMOJI, MessageCenter.getCurrentUser().copy(), position = position, emoji = emojiBean)
        // The emoji is added to the local list first and then sent with the same position.
        dispatchMessage(message)
        MessageCenter.sendEmoji(roomId, position, emojiBean)
    }

    /**
     * A gift the user gave to one receiver: it plays here and goes to the room's chat and the room.
     */
    fun sendGift(gift: GiftBean, receiver: SyUserBean) = sendGift(room?.id, gift, receiver) { message ->
        view?.showGift(message)
        // gifts of category 3 are not added to the message list
        if (gift.category_id != 3) dispatchMessage(message)
    }

    /**
     * A game page's result, the user's own: into the room's chat and to the room.
     */
    fun sendGameResult(message: MessageBean) {
        // A result that already names a user keeps that user; only a missing one gets the current
        // user.
        message.user = message.user ?: MessageCenter.getCurrentUser().copy()
        dispatchMessage(message)
        // Without a room, the result is still shown locally but not sent.
        room?.id?.let { MessageCenter.UserSession.sendMessage(it, message) }
    }

    override fun getDanmakuList() {
        // A failure here is only logged.
        model.getDanmakuList().`as`(view!!.bindAutoDispose())
                .subscribe({ res -> res.data?.let { view?.showDanmakuList(it) } }, OkHttpErrorLogger)
    }

    /**
     * A paid barrage: once paid it flies over this screen and goes to the room.
     */
    override fun sendDanmaku(danmakuId: Int, word: String) {
        val roomId = room?.id ?: return
        // A blank word returns before any request is made.
        if (word.isBlank()) return
        model.sendDanmaku(uid, danmakuId, roomId, word).`as`(view!!.bindAutoDispose<HttpResponse<*>>())
                .subscribe({
                    // The message is built only after the server accepts the barrage, with the
                    // send time and the word. It is shown through onRoomMessage rather than
                    // addMessage.
                    val message = MessageBean(MessageActionIds.ACTION_CHANNEL_CLOSE, MessageCenter.getCurrentUser().copy(), MsgBean(System.currentTimeMillis(), word))
                    view?.onRoomMessage(message)
                    MessageCenter.UserSession.sendMessage(roomId, message)
                }, {
                    // Code 4003 gets its own fixed toast, other API errors show the server's
                    // message, and non-API errors show nothing.
                    if (it is ApiException && it.code == 4003) ToastUtils.show("余额不足") else if (it is ApiException) ToastUtils.show(it.message)
                })
    }

    override fun getOnlineUser(onlyRefreshNumber: Boolean, isRefreshMore: Boolean) {
        val roomId = room?.id ?: return
        // The view receives the same two flags the request was made with.
        model.getOnlineUser(roomId, onlyRefreshNumber, isRefreshMore).`as`(view!!.bindAutoDispose())
                .subscribe({ res -> res.data?.let { view?.showOnlineUser(it, onlyRefreshNumber, isRefreshMore) } }, OkHttpErrorLogger)
    }

    /**
     * The user's card, with their state in the room.
     */
    override fun showUserCard(user: SyUserBean) {
        val roomId = room?.id ?: return
        // userStatus takes both the current uid and the target's id. On failure the card is not
        // opened and the error is logged.
        model.userStatus(roomId, uid, user.userid).`as`(view!!.bindAutoDispose())
                .subscribe({ res -> res.data?.let { view?.showUserCard(user, it) } }, OkHttpErrorLogger)
    }

    override fun userSilence(user: SyUserBean, silence: Boolean) {
        val roomId = room?.id ?: return
        // true sends the silence request and false the cancel, and the toast reports which one
        // succeeded.
        val request = if (silence) model.userSilence(roomId, user.userid) else model.userSilenceCancel(roomId, user.userid)
        request.`as`(view!!.bindAutoDispose())
                .subscribe({ ToastUtils.show(if (silence) "已禁言" else "已解除禁言") }, OkHttpErrorLogger)
    }

    /**
     * Puts the user out of the room; they can't come back in.
     */
    override fun userGoout(user: SyUserBean) {
        val roomId = room?.id ?: return
        model.userGoout(roomId, user.userid).`as`(view!!.bindAutoDispose())
                .subscribe({
                    ToastUtils.show("已将${user.username}请出房间")
                    // Success clears the user from the numbered seats and the mic queue locally,
                    // leaving the director's seat as it is. It then reloads the online list with
                    // both flags false.
                    removeSpeaker(user)
                    removeRequesterStatic(user)
                    getOnlineUser(false, false)
                }, OkHttpErrorLogger)
    }

    /**
     * Goes through the companion's follow, which also tells the room when there is one.
     */
    override fun userFollow(user: SyUserBean) = follow(model, view!!, user, room?.id)

    /**
     * Called after joining and again after each sofa purchase.
     */
    override fun getSofaList() {
        val roomId = room?.id?.toIntOrNull() ?: return
        model.getSofaList(roomId).`as`(view!!.bindAutoDispose())
                .subscribe({ res -> res.data?.let { view?.updateSofaList(it.list) } }, OkHttpErrorLogger)
    }

    /**
     * Pays the sofa's price to sit there.
     */
    override fun buySofa(sofa: SofaBean) {
        val roomId = room?.id?.toIntOrNull() ?: return
        // sofa_id and need_price are sent as the sofa holds them. A successful purchase re-reads
        // the sofa list.
        model.buySofa(roomId, sofa.sofa_id, sofa.need_price).`as`(view!!.bindAutoDispose<HttpResponse<*>>())
                .subscribe({
                    ToastUtils.show("抢沙发成功")
                    getSofaList()
                }, {
                    // Same error handling as sendDanmaku.
                    if (it is ApiException && it.code == 4003) ToastUtils.show("余额不足") else if (it is ApiException) ToastUtils.show(it.message)
                })
    }

    /**
     * The owner closes the room, then sees who gave the most.
     */
    override fun getRoomRank() {
        val roomId = room?.id ?: return
        // Closing comes first: the local status is set and the rank fetched only after the close
        // succeeds, so a failed close shows no rank.
        model.closeRoom(roomId).`as`(view!!.bindAutoDispose())
                .subscribe({
                    room?.status = STATUS_ROOM_CLOSE
                    getRoomGiftRank()
                }, OkHttpErrorLogger)
    }

    override fun getRoomGiftRank() {
        val roomId = room?.id ?: return
        // A failed rank read still calls showRoomRank, with null, so the view gets an answer
        // either way.
        model.getRankTopThree(roomId).`as`(view!!.bindAutoDispose())
                .subscribe({ view?.showRoomRank(it.data) }, { view?.showRoomRank(null) })
    }

    /**
     * Builds the same link as the companion's shareUrl, for whatever room id is given.
     */
    override fun getShareUrl(roomId: String): String = shareUrl(roomId)

    /**
     * The room is left for good (byUser: the user chose to).
     */
    override fun exitRoom(byUser: Boolean) {
        // Always a full leave, since leaving is passed as true.
        leaveChannel(byUser, true)
    }

    /**
     * Leaving stops hearing the room; not leaving keeps it playing under the float ball.
     */
    override fun leaveChannel(byActive: Boolean, leaving: Boolean) {
        // Both callbacks are removed first, so no message reaches this presenter once leaving has
        // begun.
        MessageCenter.removeCallback(messageSubscriber)
        ClientMessageCenterHolder.unregister(wsCallback)
        if (leaving) {
            // The activity's room id is cleared only on a full leave.
            ChatRoomActivity.setRoomId(null)
            EventBus.getDefault().post(LeaveChannelEvent(true, false, false, room?.id))
            // A full leave posts ShowFloatViewEvent with null, while staying posts it with the
            // room.
            EventBus.getDefault().post(ShowFloatViewEvent(null))
        } else {
            EventBus.getDefault().post(ShowFloatViewEvent(room))
        }
        view?.onLeave()
    }

    /**
     * What a room message says about the user: silenced or not.
     */
    fun handleMessageAction(message: MessageBean) {
        // Keeps silenced in step with room messages, so sendText's check sees the latest ruling.
        silenced = silenced(message, uid, silenced)
    }

    fun dispatchMessage(message: MessageBean) {
        // This only adds to the view's list; nothing is sent to the room from here.
        view?.addMessage(message)
    }

    fun removeRequesterStatic(user: SyUserBean) {
        // Every queue entry that SameUserPredicate matches is removed. The user's own index is
        // then recomputed because it may shift: with the user at index 2, removing index 0 makes
        // it 1.
        requesters.removeAll(SameUserPredicate(user))
        selfRequesterIndex = requesters.indexOfFirst { it.userid == uid }
        view?.refreshRequesters(requesters, selfRequesterIndex)
    }

    fun removeSpeaker(user: SyUserBean) {
        // Empties each numbered seat holding the user and updates only those seats. Each seat
        // keeps its status, and the director is left alone.
        seats.forEachIndexed { index, seat ->
            if (seat.user?.userid == user.userid) {
                seat.user = null
                view?.updateSeat(index, seats)
            }
        }
    }

    /**
     * The user's own voice follows their seat: a closed mic (status 1) or leaving the mic stops it.
     */
    fun updateSeatUser(user: SyUserBean?, status: Int = -1, leaveMic: Boolean = false) {
        // Changes to other users' seats do nothing here.
        if (user == null || user.userid != uid) return
        if (leaveMic) {
            MessageCenter.setFlag(false)
        } else if (status >= 0) {
            MessageCenter.setFlag(status == 0)
        }
    }

    /**
     * The room as it is now.
     */
    fun refreshRoomStatic() {
        val roomId = room?.id ?: return
        roomInfo(model, view!!, roomId) {
            // On success the whole room replaces the stored one before the view is told. A failure
            // is logged and the old room is kept.
            room = it
            view?.updateRoom(it)
        }
    }

    fun reloadRoom() {
        // The room info and the role list are fetched independently, so their answers may arrive
        // in either order.
        refreshRoomStatic()
        refreshRoles()
    }

    override fun detachView() {
        // Unregisters the same two callbacks as leaveChannel, so a view detached without leaving
        // stops receiving messages.
        MessageCenter.removeCallback(messageSubscriber)
        ClientMessageCenterHolder.unregister(wsCallback)
        super.detachView()
    }

    companion object {
        /**
         * Joins the room of the bundle with its role list, as both room presenters do: a user put
         * out of the room is refused, any other failure is told as joinErrorMessage says.
         */
        fun join(model: ChatRoomContact.Model, view: BaseView, infoBundle: Bundle?, tag: String, onError: (String) -> Unit,
                 onJoined: (roomId: String, from: String?, result: JoinRoomResut, roles: RoleListResult?) -> Unit) {
            val roomId = infoBundle?.getString(RoomIntentKeys.roomChannelId)
            // A missing bundle or room id fails at once with a fixed message, and no request is
            // sent.
            if (roomId.isNullOrEmpty()) {
                onError("房间信息获取失败")
                return
            }
            // A bundle without a password sends an empty one.
            val password = infoBundle.getString(RoomIntentKeys.roomPassword) ?: ""
            // zip waits for both the join and the role list, and JoinRoomZipper pairs the two
            // answers for the destructuring. If either request fails, the whole join goes to the
            // error branch. A join answer without data ends quietly, without calling onError.
            Observable.zip(model.joinChannel(roomId, MessageCenter.getCurrentUser().userid, password), model.getRoleList(roomId), JoinRoomZipper)
                    .`as`(view.bindAutoDispose())
                    .subscribe({ (join, roles) ->
                        val result = join.data ?: return@subscribe
                        // 被踢出的用户不能再进入
                        if (result.disJoin == 1) {
                            // A refusal clears the activity's room id, just as a failure does.
                            ChatRoomActivity.setRoomId(null)
                            onError("你已被请出该房间")
                            return@subscribe
                        }
                        // roles.data may be null; showRoles then builds empty seats and clears the
                        // director.
                        onJoined(roomId, infoBundle.getString(RoomIntentKeys.roomFrom), result, roles.data)
                    }, {
                        // The error is logged under the caller's tag before it is turned into a
                        // message.
                        LogUtils.dWithTag(tag, it.message)
                        ChatRoomActivity.setRoomId(null)
                        onError(joinErrorMessage(it))
                    })
        }

        /**
         * The text goes through the word filter; what comes back is shown (show) and sent to the room.
         */
        fun sendText(model: ChatRoomContact.Model, view: BaseView, msg: String, silenced: Boolean, roomId: String?, show: (MessageBean) -> Unit) {
            // Blank text is dropped without a toast, a silenced user gets a toast, and offline
            // nothing happens.
            if (msg.isBlank()) return
            if (silenced) {
                ToastUtils.show("已被禁言, 不能发送消息")
                return
            }
            if (!NetworkUtils.isConnected()) return
            model.filterMessage(msg).`as`(view.bindAutoDispose())
                    .subscribe({ res ->
                        val text = res.data?.text
                        // A missing or empty filtered text counts as refused, so nothing is shown
                        // or sent.
                        if (text.isNullOrEmpty()) {
                            ToastUtils.show("消息含有敏感词")
                            return@subscribe
                        }
                        // The filtered text, not msg, is what is shown and sent, each with its own
                        // timestamp. With no room it is only shown.
                        show(MessageBean(ActionIds.TEXT, MessageCenter.getCurrentUser().copy(), MsgBean(System.currentTimeMillis(), text)))
                        roomId?.let { MessageCenter.sendText(it, MsgBean(System.currentTimeMillis(), text)) }
                    }, StackTracePrinter)
        }

        /**
         * A gift the user gave to one receiver, as a room message: shown (show) and sent to the room.
         */
        fun sendGift(roomId: String?, gift: GiftBean, receiver: SyUserBean, show: (MessageBean) -> Unit) {
            val message = MessageBean(MessageActionIds.ACTION_GIFT, MessageCenter.getCurrentUser().copy(), receiver = receiver, gift = gift)
            // show runs before the message is sent to the room. With no room the gift is only
            // shown.
            show(message)
            roomId?.let { MessageCenter.UserSession.sendMessage(it, message) }
        }

        /**
         * The gift panel's callback in a room with no PK: a gift sent goes as sendGift says.
         */
        fun giftCallback(roomId: String?, show: (MessageBean) -> Unit) = object : ChatRoomGiftFragment.Callback {
            // Nothing happens after a send in this callback.
            override fun afterSendGift() {}

            // Qualified with ChatRoomPresenter so the companion's four-argument sendGift is the
            // one called.
            override fun sendGift(gift: GiftBean, user: SyUserBean) = ChatRoomPresenter.sendGift(roomId, gift, user, show)
        }

        /**
         * Whether the user is silenced after a room message about them: silenced, or let speak again.
         */
        fun silenced(message: MessageBean, uid: Int, silenced: Boolean): Boolean {
            // A message about anyone else, or with no target, leaves the flag unchanged. With uid
            // 7, ACTION_USER_SILENCE targeting 7 gives true, the cancel action gives false, and
            // any other action keeps the current value.
            if (message.target?.userid != uid) return silenced
            return when (message.action) {
                MessageActionIds.ACTION_USER_SILENCE -> true
                MessageActionIds.ACTION_USER_SILENCE_CANCEL -> false
                else -> silenced
            }
        }

        /**
         * The room as it is now, for show.
         */
        fun roomInfo(model: ChatRoomContact.Model, view: BaseView, roomId: String, show: (RoomBean) -> Unit) {
            // Only a response with data reaches show; errors are logged.
            model.getRoomInfo(roomId).`as`(view.bindAutoDispose()).subscribe({ res -> res.data?.let(show) }, OkHttpErrorLogger)
        }

        /**
         * The page a shared room links to.
         */
        fun shareUrl(roomId: String): String {
            // Test builds and production use different prefixes. The room id and pcode are then
            // appended as query values.
            val prefix = if (AppConfig.isTestServer()) {
                "https://mp.app.example/web/share?roomid="
            } else {
                "https://mp-cdn.app.example/web/share?roomid="
            }
            return "$prefix$roomId&pcode=${AppConfig.pcode()}"
        }

        /**
         * Follows the user, and tells the room.
         */
        fun follow(model: ChatRoomContact.Model, view: BaseView, user: SyUserBean, roomId: String?) {
            // The follow itself needs no room id; with a null roomId only the room notice is
            // skipped.
            model.userFollow(user.userid).`as`(view.bindAutoDispose<HttpResponse<*>>())
                    .subscribe({
                        ToastUtils.show("关注成功")
                        roomId?.let { MessageCenter.sendFollowMessage(it, MessageBean(ActionIds.FOLLOW, MessageCenter.getCurrentUser().copy(), target = user)) }
                    }, OkHttpErrorLogger)
        }

        /**
         * What a failed join tells the user, by the backend's code.
         */
        fun joinErrorMessage(error: Throwable): String = if (error is ApiException) {
            // Only ApiException codes are mapped. Four codes get their own message and any other
            // code gets a general failure message. A non-API throwable gets the network message
            // instead.
            when (error.code) {
                4060 -> "房间密码错误"
                4061 -> "房间已失效"
                4010 -> "房间不存在"
                4048 -> "房间人数已满"
                else -> "进入房间失败"
            }
        } else {
            "网络异常，请稍后重试"
        }
    }
}
