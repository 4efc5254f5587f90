/*
 * Runs one watch-together room: joining, chat, moderation actions and keeping a shared video
 * player in step between members. joinChannel asks WatchRoomModel to join, stores the returned
 * room and role, registers wsCallback with MessageCenter and messageCallback with
 * ClientMessageCenterHolder, then starts the online-user polling loop. Incoming channel messages
 * pass through MessageCallback.onMessage, which filters by room id and sends player actions to the
 * view and everything else into the rate-limited chat pipeline of addChatMessage. Outgoing actions
 * go through MessageCenter or the model, and most model calls are bound to the view with
 * bindAutoDispose. leaveChannel reverses the registration and stops the polling.
 */
package com.draretec.android.watch.lib.presenter

import android.os.Bundle
import cn.jzvd.Jzvd
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.android.watch.lib.bean.WatchPlayingBean
import com.draretec.android.watch.lib.contact.RoomContract
import com.draretec.android.watch.lib.model.WatchRoomModel
import com.draretec.voice.baselib.BaseApplication.AppContext
import com.draretec.voice.baselib.ServiceRouter as RouterManager
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.LevelUpgradeEvent
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.SpManager as UserProvider
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.client.message.lib.ClientMessageCenter.ClientMessageCenterHolder
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds as MessageConstants
import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.message.center.lib.bean.ExtraBean
import com.draretec.voice.message.center.lib.bean.GameBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.ErrorType
import com.draretec.voice.voice.lib.bean.JoinChannelEvent
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.LeaveChannelEvent
import com.draretec.voice.voice.lib.bean.ShowFloatViewEvent
import com.draretec.voice.voice.lib.room.RoomConstants
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class WatchRoomPresenter : BasePresenter<RoomContract.RoomView>(), RoomContract.Presenter {

    /**
     * Null until a join succeeds, and replaced by updateChannelInfo; most actions read room?.id,
     * so they do nothing while it is null.
     */
    private var room: RoomBean? = null
    /**
     * Set in joinChannel from the ROOM_KEY_ROOM_FROM extra; the password actually sent to joinRoom
     * is a local value of the same name.
     */
    private var password: String? = null
    /**
     * Also written by setRoleAttr; role, not this field, is what getRole returns and what gates
     * the sync methods.
     */
    private var originRole: Int = 0
    private var role: Int = 0
    /**
     * Created lazily by addChatMessage and reset to null when its subscriber fails, so the next
     * call builds a fresh one.
     */
    private var msgSubject: PublishSubject<MessageBean>? = null
    /**
     * Starts from disSay of the join result and is flipped by SILENCE and SILENCE_CANCEL messages
     * about the current user; sendMessage refuses to send while it is true.
     */
    private var silenced: Boolean = false
    private var apiFinished = false
    /**
     * joinChannel calls view.refresh only when this flag or the bundle's oldLogin is true.
     */
    private var messageCenterJoined = false
    private var needShowAlert = true
    /**
     * Holds the single pending one-shot delay that triggers the next online-user refresh;
     * startRoleListTimer disposes the old one before it schedules another.
     */
    private var roleListTimer: Disposable? = null
    /**
     * Last display times in milliseconds for the rate-limited message kinds; starting at 0 lets
     * the first such message through.
     */
    private var currentBreakEggShowingTime = 0L
    private var currentHoneyCollectShowingTime = 0L
    private var currentTurnPlateCollectShowingTime = 0L
    private var requestTimeOutTask: Disposable? = null
    /**
     * Holds the delay started by startRequestTimeOut, so that stopRequestTimeOut and destroy can
     * dispose it.
     */
    private var fiveMinTimeTask: Disposable? = null
    private val model = WatchRoomModel()

    fun stopTimerGetOnlineList(){

    }

    //聊天消息队列
    private val chatMessages = ArrayList<MessageBean>()

    private var position: Int = -1
    /**
     * Polling delay in seconds, read once at construction: a stored "0" (also the default) gives a
     * 0 s delay, and only text that toLongOrNull cannot parse, such as "abc", falls back to 10.
     */
    private val roleListTime: Long = UserProvider.getConfig(UserProvider.roleListTimeKey(), "0").toLongOrNull() ?: 10L

    private var needShowWelcome = true

    private val seatNames = AppContext.Holder.INSTANCE.resources.getStringArray(R.array.seats)

    /**
     * Takes the stored user before the request and compares levels afterwards. If the level
     * changed and view.getUserId() is not empty, it sends an upgrade message and posts
     * LevelUpgradeEvent. Example: stored level 3 and server level 4 trigger both, while equal
     * levels, null on both sides included, trigger neither. view!! means a view must be attached
     * when this is called.
     */
    override fun checkUserUpgrade() {
        val prevUserInfo = UserProvider.getUser()
        model.getChannelInfo().`as`(view!!.bindAutoDispose())
                .subscribe ({
                    LogUtils.e("checkUserUpgrade $it \n grade = ${it.data?.level} gradePoint = ${it.data?.level_point}")
                    it.data?.let {
                        // The server copy replaces MessageCenter's user and the saved user only
                        // when it differs from MessageCenter's current user.
                        if(it != MessageCenter.getUserInfo()){
                            LogUtils.e("checkUserUpgrade upgrade ${it} \n level ${it.level}")
                            MessageCenter.setUserInfo(it)
                            UserProvider.saveUser(it)
                        }
                    }
                    val roomid = view?.getUserId()
                    if(prevUserInfo?.level != it.data?.level){
                        if(!roomid.isNullOrEmpty()){
                            val bean = MessageBean(
                                    MessageConstants.ActionIds.LEVEL_UPGRADE,
                                    MessageCenter.getUserInfo().copy(),
                                    roomId = roomid)
                            LogUtils.d("checkUserUpgrade grade = ${it.data?.level}")
                            MessageCenter.sendUpgradeMessage(roomid, bean)
                            // The posted level falls back to 0 when the server sent none.
                            EventBus.getDefault().post(LevelUpgradeEvent(level = it.data?.level ?: 0))
                        }
                    }

                }, {})
    }

    //用于处理所有消息回调
    private val wsCallback = MessageCallback(this)

    private val messageCallback = RoomMessageCallback(this)

    /**
     * Runs before every join so that role and position left over from an earlier room cannot gate
     * sending in the new one; room itself is kept.
     */
    private fun resetRoomState(){
        originRole = 0
        role = 0
        position = -1
    }

    /**
     * Needs a bundle that has ACTION_KEY_DATA, used as the room id; otherwise it shows DATA_ERROR
     * and makes no request. The join request is not bound to the view, so its callbacks reach the
     * view only through view?.
     */
    override fun joinChannel(infoBundle: Bundle?) {
        if (null == infoBundle || infoBundle.getString(RoomConstants.ACTION_KEY_DATA) == null) {
            view?.showError(ErrorType.DATA_ERROR, "")
            return
        }
        val roomId = infoBundle.getString(RoomConstants.ACTION_KEY_DATA)!!
        val password = infoBundle.getString(RoomConstants.ROOM_KEY_ROOM_PASSWORD) ?: ""
        // An absent key reads as false.
        val oldLogin = infoBundle.getBoolean("oldLogin")
        this.password = infoBundle.getString(RoomConstants.ROOM_KEY_ROOM_FROM)
        view?.showLoading(false)
        resetRoomState()
        model.joinRoom(roomId, MessageCenter.getUserInfo().userid, password).subscribe({
            it.data?.let { joinResut ->
                //是否被禁言
                silenced = joinResut.disSay == 1
                // 是否禁止加入房间
                if (joinResut.disJoin == 1) {//-------------------------------join room fail----------join------------------
                    // When joining is refused, room, role and the callbacks stay unset, so the
                    // room shows no chat or sync.
                    view?.showError(ErrorType.FORBIDDEN, "禁止进入房间")
                } else {//-------------------------------join room success--------------join----------------
                    room = joinResut.roomInfo
                    originRole = joinResut.role
                    joinResut.roomInfo.micConfig

                    room?.let { view?.showRoom(it) }

                    //加入房间成功，绑定消息回调
                    joinChannelSuccess(joinResut)
                    //接口请求完成
                    apiFinished = true
                    //消息中心已加入或旧登录时刷新界面
                    if (messageCenterJoined || oldLogin) {
                        view?.refresh()
                    }
                    //更新自己的信息
                    val userInfo = joinResut.userInfo
                    if (userInfo != null) {
                        // The local user info is replaced by the server copy only when the current
                        // userid is at least 1000000000; for example 999999999 keeps the local
                        // info.
                        if (MessageCenter.getUserInfo().userid >= 1000000000) {
                            MessageCenter.setUserInfo(userInfo)
                        }
                    }

                    EventBus.getDefault().post(JoinChannelEvent(room, joinResut, true))
                }
                // Runs in both branches and starts the polling loop, since getOnlineUser
                // reschedules itself after every reply; while room is still null it does nothing.
                getOnlineUser(false, false)
            }
        }, {
            // Errors that are not ApiException show nothing and are only logged. Every
            // ApiException code except 10020000 also clears the room id held by ChatRoomActivity.
            // For example, 4048 shows ROOM_FULL and any unlisted code shows ROOM_ERROR.
            when (it) {
                is ApiException -> {
                    when (it.code) {
                        10020000 -> {
                            view?.showError(ErrorType.NETWORK_ERROR, "")
                        }
                        4060 -> {
                            ChatRoomActivity.setRoomId(null)
                            view?.showError(ErrorType.ROOM_LOCK, "")
                        }
                        4061 -> {//----------------- room invalid------------room invalid------------room invalid--------------
                            ChatRoomActivity.setRoomId(null)
                            view?.showError(ErrorType.ROOM_INVALID, "")
                        }
                        4010 -> {//----------------- room unexist------------room unexist-------------room unexist----------------
                            ChatRoomActivity.setRoomId(null)
                            view?.showError(ErrorType.ROOM_UNEXSIT, "")
                        }
                        4101 -> {
                            ChatRoomActivity.setRoomId(null)
                            view?.showError(ErrorType.ROOM_APP_ONLY, "")
                        }
                        4048 -> {//-----------------room full------------room full-----------room full----------------
                            ChatRoomActivity.setRoomId(null)
                            view?.showError(ErrorType.ROOM_FULL, "")
                        }
                        else -> {//-----------------other status------------other status------------other status----------------
                            ChatRoomActivity.setRoomId(null)
                            view?.showError(ErrorType.ROOM_ERROR, "")
                        }
                    }
                }
            }
            LogUtils.dWithTag("ChatRoomPresenter", it.message)
        })
    }

    /**
     * Repeats the join request without a password only to read the current role, and writes it to
     * both role fields; failures are ignored.
     */
    private fun refreshRole() {
        room?.id?.let {
            model.joinRoom(it, MessageCenter.getUserInfo().userid).`as`(view!!.bindAutoDispose()).subscribe({
                it?.data?.let {
                    originRole = it.role
                    role = it.role
                }
            }, {})
        }
    }

    override fun getRoomInfo(): RoomBean? = room

    fun getRoomOf(): RoomBean? = room

    override fun getRole(): Int = role

    /**
     * The pending delay is cancelled first, so only one refresh is ever waiting. Both success and
     * error call getOnlineUser(true, false), which calls back here after its reply, and that forms
     * a loop that repeats every roleListTime seconds until stopRoleListTimer runs.
     */
    private fun startRoleListTimer() {
        stopRoleListTimer()
        roleListTimer = Observable.timer(roleListTime, TimeUnit.SECONDS).observeOn(
                AndroidSchedulers.mainThread()).subscribe({
            getOnlineUser(true, false)
        }, {
            LogUtils.d(it)
            getOnlineUser(true, false)
        })
    }

    private fun stopRoleListTimer() {
        roleListTimer?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * A null result is ignored; otherwise it takes the role and adds both message callbacks, and
     * leaveChannel removes them.
     */
    private fun joinChannelSuccess(channel: JoinRoomResut?) {
        if (null == channel) {
            return
        }
        originRole = channel.role
        role = channel.role

        //绑定我们的消息回调
        MessageCenter.addCallback(wsCallback)

        ClientMessageCenterHolder.register(messageCallback)
    }

    /**
     * The callbacks are removed first so that no room messages arrive during teardown. With
     * leaving true the room id is cleared, leave and hide-float events are posted and all videos
     * are released. With leaving false a float view event carrying the current room is posted
     * instead. Polling stops and view.onLeave runs in both cases.
     */
    override fun leaveChannel(byActive: Boolean, leaving: Boolean) {
        MessageCenter.removeCallback(wsCallback)
        ClientMessageCenterHolder.unregister(messageCallback)
        if (leaving) {
            ChatRoomActivity.setRoomId(null)
            EventBus.getDefault().post(LeaveChannelEvent(byActive, leaving = true, roomId = room?.id))
            EventBus.getDefault().post(ShowFloatViewEvent(null))
            cn.jzvd.d.b(view?.getLifecycle(), null)
            Jzvd.releaseAllVideos()
        } else {
            EventBus.getDefault().post(ShowFloatViewEvent(this.room))
        }
        stopRoleListTimer()
        view?.onLeave()
    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun closeRoom() {
        room?.id?.let {
            model.closeChannel(it).`as`(view!!.bindAutoDispose()).subscribe({
            }, {})
        }
    }

    override fun openRoom() {
        room?.id?.let {
            model.openChannel(it).`as`(view!!.bindAutoDispose()).subscribe({

            }, {})
        }
    }

    /**
     * The checks run in this order: blank text, silenced, then offline, each returning quietly
     * except silenced, which shows a toast. Every message that passes them is reported to
     * analytics before filtering. When the filter returns empty text only a toast appears.
     * Otherwise the filtered text is echoed to the view straight away, outside addChatMessage and
     * its 50-message buffer, then sent to the room, and daily task 2 is recorded.
     */
    override fun sendMessage(msg: String) {
        if (msg.isBlank()) {
            return
        }
        if (silenced) {
            ToastUtils.show("已被禁言, 不能发送消息")
            return
        }
        if(!NetworkUtils.isConnected()){
            return
        }
        //上报敏感词
        reportSensitiveWord(msg)
        model.filterWord(msg).`as`(view!!.bindAutoDispose()).subscribe({ res ->
            res.data?.let {
                if (it.text.isNullOrEmpty()) {
                    ToastUtils.showRes(R.string.base_text_sensitive_word_toast)
                } else {
                    view?.addMessage(MessageBean(MessageConstants.ActionIds.TEXT, MessageCenter.getUserInfo().copy(),
                            MsgBean(0L, it.text!!)))
                    room?.id?.let { roomid ->
                        LogUtils.d("sendMessage ${MsgBean(0L, it.text!!)}")
                        MessageCenter.sendText(roomid, MsgBean(0L, it.text!!))
                        (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).run {
                            this.doTask(2)
                        }
                    }
                }
            }
        }, {})
    }

    /**
     * The event is recorded only when the router returns a StatsUtilService; any other result does
     * nothing.
     */
    private fun reportSensitiveWord(word: String) {
        val service = RouterManager.navigation("/stats/analytics")
        if (service is StatsUtilService) {
            service.onEvent(view?.getLifecycle(), "textPorn", mapOf("keyword" to word, "userID" to MessageCenter.getUserInfo().userid.toString(), "from" to "voiceroom"))
        }
    }

    /**
     * Uses the presenter's position field, which resetRoomState sets to -1; nothing is sent while
     * offline or with no room.
     */
    override fun sendGame(gameBean: GameBean) {
        if(!NetworkUtils.isConnected()){
            return
        }
        room?.id?.let {
            MessageCenter.sendGame(it, position, gameBean)
        }
    }

    override fun sendEmoji(emojiBean: EmojiBean) {
        if(!NetworkUtils.isConnected()){
            return
        }
        room?.id?.let {
            MessageCenter.sendEmoji(it, position, emojiBean)
        }
    }

    override fun userSilence(user: SyUserBean) {
        room?.id?.let {
            model.userSilence(it, user.userid).`as`(view!!.bindAutoDispose()).subscribe({

            }, {})
        }
    }

    override fun userSilenceCancel(user: SyUserBean) {
        room?.id?.let {
            model.userSilenceCancel(it, user.userid).`as`(view!!.bindAutoDispose()).subscribe({

            }, {})
        }
    }

    override fun userGoout(user: SyUserBean) {
        room?.id?.let {
            model.userGoout(it, user.userid).`as`(view!!.bindAutoDispose()).subscribe({

            }, {})
        }
    }

    override fun userGooutCancel(user: SyUserBean) {
        room?.id?.let {
            model.userGooutCancel(it, user.userid).`as`(view!!.bindAutoDispose()).subscribe({

            }, {})
        }
    }

    /**
     * The view does the actual work, receiving the room id, the user, the fixed values 0 and 200
     * and the current role; it is skipped with no room or no network.
     */
    override fun downMic(micbean: SyUserBean, position: Int) {
        room?.id?.let {
            if(NetworkUtils.isConnected()){
                view?.downMic(it, micbean, 0, role, 200)
            }
        }
    }

    /**
     * On success it shows a toast and posts followChanged to EventBus. When a room is set it also
     * records daily task 3 and sends a FOLLOW message to the room; failures are ignored.
     */
    override fun userFollow(user: SyUserBean) {
        model.userFollow(user.userid).`as`(view!!.bindAutoDispose()).subscribe({
            ToastUtils.showRes(R.string.chatroom_follow_success)
            EventBus.getDefault().post(EventMessage(ServiceRouter.followChanged()))

            room?.let {
                val followMessage = MessageBean(MessageConstants.ActionIds.FOLLOW, MessageCenter.getUserInfo().copy(),
                        target = user)
                (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).run {
                    this.doTask(3)
                }
                MessageCenter.sendFollowMessage(it.id, followMessage)
            }
        }, {})
    }

    override fun userFollowCancel(user: SyUserBean) {
        model.userFollowCancel(user.userid).`as`(view!!.bindAutoDispose()).subscribe({

        }, {})
    }

    /**
     * The card opens only after the status request returns data; with no room or a failed request
     * nothing is shown.
     */
    override fun showUserCard(user: SyUserBean) {
        room?.id?.let {
            model.userStatus(it, MessageCenter.getUserInfo().userid, user.userid).`as`(view!!.bindAutoDispose()).subscribe({ res ->
                res.data?.let { status -> view?.showUserCard(user, status) }
            }, {})
        }
    }

    override fun getFloatList() {
        model.getFloatList().`as`(view!!.bindAutoDispose()).subscribe({
            it.data?.let {
                view?.showFloat(it)
            }
        }, {})
    }

    /**
     * Only asks MessageCenter to clear the room; the local list is cleared when the CLEAN_SCREEN
     * message comes back through MessageCallback into cleanMessages.
     */
    override fun clearRoomMessages() {
        room?.id?.let {
            MessageCenter.cleanScreen(it)
        }
    }

    /**
     * Clears the view, then re-adds three notices through addChatMessage: the cleared notice, the
     * screen notice from config and the room greeting.
     */
    private fun cleanMessages(){
        //清除列表中所有的消息
        view?.clean()
        //添加公屏已清除提示
        addChatMessage(MessageBean(MessageConstants.ActionIds.CLEAN_SCREEN,
                msg = MsgBean(msg = "公屏消息已清除")))

        //添加文明公屏提示
        addChatMessage(MessageBean(MessageConstants.ActionIds.SCREEN_NOTICE,
                msg = MsgBean(msg = UserProvider.screenNotice())))
        //添加欢迎语
        addChatMessage(MessageBean(MessageConstants.ActionIds.WELCOME).apply {
            // A missing room or greeting gives an empty welcome text.
            msg = MsgBean(msg = room?.greeting ?: "")
        })
    }

    /**
     * The first call builds the subject and its main-thread subscriber and emits straight away, so
     * that message skips the rate limits. Later calls check the limits and then emit. The
     * subscriber keeps the last 50 messages in chatMessages and shows each one in the view.
     */
    private fun addChatMessage(message: MessageBean) {
        if (msgSubject != null) {
            //同类消息按配置的间隔秒数限频
            if(message.action == MessageConstants.ActionIds.BREAK_EGG){
                // The interval comes from config in seconds, default "60", so 60000 ms. Example:
                // an egg message 30 s after the last one is dropped, and one 61 s after is shown
                // and resets the clock. The value must be numeric, because parseLong throws
                // otherwise.
                if (System.currentTimeMillis() - currentBreakEggShowingTime <
                        java.lang.Long.parseLong(UserProvider.getConfig(UserProvider.breakEggTimeKey(), "60")) * 1000L) {
                    return
                }
                currentBreakEggShowingTime = System.currentTimeMillis()
            }
            if(message.action == MessageConstants.ActionIds.HONEY_COLLECT){
                if (System.currentTimeMillis() - currentHoneyCollectShowingTime <
                        java.lang.Long.parseLong(UserProvider.getConfig(UserProvider.honeyCollectTimeKey(), "60")) * 1000L) {
                    return
                }
                currentHoneyCollectShowingTime = System.currentTimeMillis()
            }
            // Has its own timestamp but takes its interval from honeyCollectTimeKey.
            if(message.action == MessageConstants.ActionIds.TURN_PLATE){
                if (System.currentTimeMillis() - currentTurnPlateCollectShowingTime <
                    java.lang.Long.parseLong(UserProvider.getConfig(UserProvider.honeyCollectTimeKey(), "60")) * 1000L) {
                    return
                }
                currentTurnPlateCollectShowingTime = System.currentTimeMillis()
            }
            msgSubject?.onNext(message)
        } else {
            PublishSubject.create<MessageBean>().also { msgSubject = it }.observeOn(AndroidSchedulers.mainThread()).subscribe({
                // At 50 entries the oldest is removed before adding, so the 51st message pushes
                // out the first.
                if (chatMessages.size >= 50) {
                    chatMessages.removeAt(0)
                }
                chatMessages.add(it)

                view?.addMessage(it)

                LogUtils.d("addChatMessage $it")
            }, {
                it.printStackTrace()
                msgSubject = null
                addChatMessage(message)
            })
            msgSubject?.onNext(message)
        }
    }

    /**
     * Needs both a room id and a user; a message without a user changes nothing.
     */
    private fun updateUserInfo(bean: SyUserBean?, position: Int = -1, real: Boolean = false) {
        room?.id?.let { roomId ->
            bean?.let {
                view?.updateUser(roomId, it, position, real)
            }
        }
    }

    /**
     * Fetches the room again. It broadcasts a room update when there was no room before or the
     * score changed, for example 10 to 12, and equal scores send nothing. Either way it then
     * replaces room and shows it.
     */
    private fun updateChannelInfo() {
        room?.id?.let { roomId ->
            model.getRoomInfo(roomId).`as`(view!!.bindAutoDispose()).subscribe({
                it.data?.let { data ->
                    val current = room
                    if (current == null || current.score != data.score) {
                        MessageCenter.sendRoomUpdate(roomId, data.toString())
                    }
                    room = data
                    view?.showRoom(data)
                }
            }, {})
        }
    }

    //只处理与自己相关的消息
    private fun doSelfAction(message: MessageBean) {
        // Messages without a user, or about another user, are ignored.
        val user = message.user ?: return
        if (user.userid != MessageCenter.getUserInfo().userid) {
            return
        }
        when (message.action) {
            // ROLE_SET and ROLE_RESET change only originRole through setRoleAttr, so getRole and
            // the sync gates are not affected.
            MessageConstants.ActionIds.ROLE_SET -> setRoleAttr(15)
            MessageConstants.ActionIds.MIC_UP,
            MessageConstants.ActionIds.MIC_DOWN,
            MessageConstants.ActionIds.MIC_LOCK,
            MessageConstants.ActionIds.MIC_UNLOCK -> {
            }
            MessageConstants.ActionIds.ROLE_RESET -> setRoleAttr(role)
            MessageConstants.ActionIds.SILENCE -> silenced = true
            MessageConstants.ActionIds.SILENCE_CANCEL -> silenced = false
            MessageConstants.ActionIds.GO_OUT -> {
                ToastUtils.showRes(R.string.voice_chatroom_usergoout_user)
                // Being removed counts as an active, full leave: callbacks are removed, the room
                // id is cleared and the videos are released.
                leaveChannel(true, true)
            }
            // These ask the server for the role again instead of reading it from the message.
            MessageConstants.ActionIds.ROLE_UPDATE,
            MessageConstants.ActionIds.ROLE_REVOKE -> refreshRole()
        }
    }

    private fun setRoleAttr(role: Int) {
        originRole = role
    }

    /**
     * Every reply, success or error, restarts the delay, so one call keeps the list refreshing.
     * With no room no request is made and the loop ends.
     */
    override fun getOnlineUser(onlyRefreshNumber: Boolean, isRefreshMore: Boolean) {
        room?.id?.let {
            model.getOnlineUser(it, onlyRefreshNumber, isRefreshMore).`as`(view!!.bindAutoDispose()).subscribe({ res ->
                res.data?.let { data ->
                    view?.showOnlineUser(data, onlyRefreshNumber, isRefreshMore)
                }
                startRoleListTimer()
            }, {
                startRoleListTimer()
            })
        }
    }

    /**
     * Enters the same dispatch as socket messages, including the room-id filter.
     */
    fun doMiniAppMessage(message: MessageBean) {
        wsCallback.onMessage(message)
    }

    /**
     * Picks the test or production prefix from AppConfig, then appends the room id and pcode.
     */
    override fun getShareUrl(roomId: String): String {
        val prefix = if (AppConfig.isTestServer()) {
            "https://mp.app.example/web/share?roomid="
        } else {
            "https://mp-cdn.app.example/web/share?roomid="
        }
        return "$prefix$roomId&pcode=${AppConfig.pcode()} "
    }

    /**
     * Cancels both pending delays; the callbacks are removed by leaveChannel, not here.
     */
    override fun destroy() {
        stopRoleListTimer()
        stopRequestTimeOut()
    }

    /**
     * True before any room is loaded and whenever need_login is not 0; only a loaded room with
     * need_login 0 gives false.
     */
    override fun isRoomNeedLogin(): Boolean {
        val current = room
        return current == null || current.need_login != 0
    }

    /**
     * Starts the 5 s delay and then broadcasts the request; members receive it as
     * ACTION_WATCH_REQ_POSITION, and one whose role is 1 answers through view.sendPosition.
     */
    override fun requestPostion() {
        room?.id?.let {
            startRequestTimeOut()
            MessageCenter.requestPosition(it)
        }
    }

    /**
     * Runs only with role 1. It tells the server the video id, ignoring the result, and broadcasts
     * the bean as JSON in an extra of type 7, which receivers parse in the
     * ACTION_WATCH_SEND_ACTION branch.
     */
    override fun startWatchPlay(video: WatchPlayingBean?) {
        if (getRole() != 1) {
            return
        }
        video?.let { bean ->
            room?.id?.let {
                model.startWatchPlay(it, bean.vid.toString()).subscribe({}, {})
                MessageCenter.sendExtra(it, ExtraBean(7, GsonUtils.toJson(bean)))
            }
        }
    }

    /**
     * Runs only with role 1. playing false gives state 2 and true gives 1; on receipt
     * MessageCallback treats type 1 as playing. A null video is still serialized and sent.
     */
    override fun sendSeek(position: Int, video: WatchPlayingBean?, playing: Boolean) {
        if (getRole() != 1) {
            return
        }
        room?.id?.let {
            //1 播放中，2 暂停
            val state = if (!playing) 2 else 1
            MessageCenter.sendSeek(it, state, position, ExtraBean(7, GsonUtils.toJson(video)))
        }
    }

    /**
     * Runs only with role 1; receivers handle ACTION_WATCH_UPDATE_LIST by refreshing their playing
     * list.
     */
    override fun sendUpdateList() {
        if (getRole() != 1) {
            return
        }
        room?.id?.let {
            MessageCenter.sendUpdateList(it)
        }
    }

    /**
     * The room channel's messages: the shared player's, clearing the screen, the room's own
     * updates, and chat for the screen.
     */
    inner class MessageCallback(private val presenter: WatchRoomPresenter) : SyMessageCallback {

        /**
         * Null messages are dropped.
         */
        override fun onMessageReceived(msg: MessageBean?) {
            msg?.let { onMessage(it) }
        }

        fun onMessage(message: MessageBean) {
            // Only this room's messages.
            if (message.channel != null && message.channel != room?.id) return
            when (message.action) {
                MessageConstants.ACTION_WATCH_SEND_ACTION -> {
                    // Nothing plays when the extra or its data is missing or parses to null.
                    message.extra?.data?.let { GsonUtils.JsonUtil.fromJson(it, WatchPlayingBean::class.java) }?.let {
                        view?.playVideo(it)
                    }
                }
                MessageConstants.ACTION_WATCH_SEND_SEEK -> {
                    // The seek reaches the view even when the video cannot be parsed.
                    val video = message.extra?.data?.let { GsonUtils.JsonUtil.fromJson(it, WatchPlayingBean::class.java) }
                    //1 播放中，2 暂停
                    view?.seekVideo(message.position, video, message.type == 1)
                }
                MessageConstants.ACTION_WATCH_REQ_POSITION -> {
                    // Only the host answers with where the film is.
                    if (presenter.getRole() == 1) view?.sendPosition()
                }
                MessageConstants.ACTION_WATCH_UPDATE_LIST -> view?.refreshPlayingList()
                MessageConstants.ActionIds.CLEAN_SCREEN -> cleanMessages()
                MessageConstants.ACTION_CHANNEL_UPDATE -> updateChannelInfo()
                else -> {
                    addChatMessage(message)
                    updateUserInfo(message.user)
                    doSelfAction(message)
                }
            }
        }
    }

    /**
     * Disposes any earlier delay so only one 5 s delay is pending; its handlers do nothing when it
     * ends.
     */
    private fun startRequestTimeOut() {
        stopRequestTimeOut()

        Observable.timer(5, TimeUnit.SECONDS).observeOn(
                AndroidSchedulers.mainThread()).subscribe({

        }, {
        }).also { fiveMinTimeTask = it }
    }

    /**
     * Safe to call with no delay pending or one that has already ended.
     */
    private fun stopRequestTimeOut() {
        fiveMinTimeTask?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }


}
