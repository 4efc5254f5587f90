/*
 * Keeps the user in one live voice or video room from a bound, sticky Android service, driven by
 * EventBus events that arrive on the main thread. A JoinChannelEvent records the room, join result
 * and event, then joins the IM group, the MessageCenter audio or video room and the
 * ClientMessageCenter room, and for user joins starts a heartbeat. A broadcast LeaveChannelEvent
 * undoes those steps and clears the room fields, and switching rooms runs that leave before the
 * new join. mChannel is the state shared by all of this: the heartbeat, the notification and
 * reports need it, and the companion exposes it to the message handler. Bound screens call
 * pauseRoom and resumeRoom to show or hide the foreground notification.
 */
package com.draretec.voice.voice.lib.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.bean.LoginChangeEvent
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.baselib.provider.route.FloatWindowService
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.provider.route.IMService
import com.draretec.voice.baselib.provider.route.WatchService
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds as MessageConstants
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.client.message.lib.ClientMessageCenter
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.GetPlayerEvent
import com.draretec.voice.voice.lib.bean.JoinChannelEvent
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.LeaveChannelEvent
import com.draretec.voice.voice.lib.bean.MusicAutoChanged
import com.draretec.voice.voice.lib.bean.MusicPlayEvent
import com.draretec.voice.voice.lib.bean.MusicPlayOperation
import com.draretec.voice.voice.lib.bean.ShowFloatViewEvent
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.model.ChatRoomModel
import com.draretec.voice.voice.lib.utils.MusicUtils
import com.draretec.voice.voice.lib.utils.RoomMessageStore
import com.draretec.voice.voice.lib.widget.FloatBallLayout

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatRoomService : Service() {

    private val mBroadCast = ChatRoomBroadcastReceiver()
    private val mHeadSetReceiver = HeadSetReceiver()
    /**
     * The last accepted join event; its isVideo flag describes the old room when switching, and a
     * broadcast leave sets it to null.
     */
    private var mJoinEvent: JoinChannelEvent? = null
    /**
     * The server's answer to the join; leaveChannel reads its role to decide whether a video live
     * must be closed.
     */
    private var mJoinResult: JoinRoomResut? = null
    private var mChannel: RoomBean? = null
    private var mAnchorInfo: SyUserBean? = null
    /**
     * Handle of the running heartbeat interval, replaced by each startRoomHeart after
     * stopRoomHeart has disposed the old one.
     */
    private var mHeartTask: Disposable? = null
    /**
     * Millisecond time the heartbeat started; 0 means no report is pending, either because no
     * heartbeat runs or because the daily task was already reported.
     */
    var joinRoomTime = 0L
    private val mBinder = RoomBinder()
    private val mModel = ChatRoomModel()
    /**
     * Built on first use, so the notification manager is only created when a notification is first
     * shown.
     */
    private val mNotificationManager by lazy {
        ChatRoomServiceNotificationManager(this)
    }
    /**
     * Copied from the logout flag of each leave event that names a room, and set directly through
     * the companion's setLogout.
     */
    private var mLogout: Boolean = true
    /**
     * Added to MessageCenter on each join and removed on a broadcast leave.
     */
    private val messageCallback = MessageSubscriber(this)
    override fun onCreate() {
        super.onCreate()
        log("onCreate")
        EventBusHelper.register(this)

        // Gives the float window provider its root layout once per service start; with as?, a
        // provider of another type is skipped.
        ARouter.getInstance().build("/floatwindow/init").navigation()
            ?.let {
                val floatballView = it as? FloatWindowService
                floatballView?.setLayout(R.layout.layout_floatball_root)
            }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        log("onStartCommand")
        super.onStartCommand(intent, flags, startId)
        // START_STICKY asks the system to recreate the service after it is killed, and the room
        // fields then start empty.
        return START_STICKY
    }

    override fun onDestroy() {
        log("onDestroy")
        // Tells the server the current user left the room; success and failure are only logged,
        // since the service is going away.
        mChannel?.id?.let { id ->
            mModel.leaveRoom(id, MessageCenter.getCurrentUser().userid).subscribe(
                { LogUtils.d("destroy successful! $id") },
                { throwable -> LogUtils.d(throwable.toString()) })
        }
        // Messaging, stored room messages, music and the heartbeat are released before EventBus
        // unregisters, so no handler runs on a half-torn-down service.
        MessageCenter.release(ClearMessageHandler)
        RoomMessageStore.clearAll()
        MusicUtils.reset()
        stopRoomHeart()
        EventBusHelper.unregister(this)
        // IM room exit and group quit are only attempted while logged in.
        if (LoginChecker.RouteHelper.isLogin()) {
            ARouter.getInstance()
                .build("/im/app")
                .navigation()?.let {
                (it as? IMService)?.exitRoom()
            }
            mChannel?.let { room ->
                ARouter.getInstance()
                        .build("/im/app")
                        .navigation()?.let {
                    (it as? IMService)?.quitGroup(room.groupId)
                }
            }
        }
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return mBinder
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun joinChannel(event: JoinChannelEvent) {
        log(event.toString())
        // Both the join result and the room info are required; if either is null the event is
        // dropped without a trace beyond the log.
        event.joinResult ?: return
        event.roomInfo ?: return

        // Both branches run the same join steps; the first one only runs for a different room and
        // first leaves the old one.
        if (mChannel != null) {
            // Joining the room we are already in changes nothing
            if (event.roomInfo.id != mChannel?.id) {
                // leaveChannel runs synchronously here, so it reads the old mJoinResult and clears
                // mChannel and mJoinEvent before the new values are assigned below.
                leaveChannel(LeaveChannelEvent(true, false, mJoinEvent?.isVideo == true, mChannel?.id))
                mChannel = event.roomInfo
                mJoinResult = event.joinResult
                mJoinEvent = event
                // IM is told the room, entered, then made to join the group, in that order, with a
                // fresh provider lookup for each call.
                if (LoginChecker.RouteHelper.isLogin()) {
                    ARouter.getInstance()
                            .build("/im/app")
                            .navigation()?.let {
                        (it as? IMService)?.setRoomInfo(event.roomInfo.id, event.roomInfo.groupId)
                    }
                    ARouter.getInstance()
                            .build("/im/app")
                            .navigation()?.let {
                        (it as? IMService)?.enterRoom()
                    }
                    ARouter.getInstance()
                            .build("/im/app")
                            .navigation()?.let {
                        (it as? IMService)?.joinGroup(event.roomInfo.groupId)
                    }
                }
                MessageCenter.addMessageCallback(messageCallback)
                if (!event.isVideo) {
                    // Audio rooms take two tokens, video rooms one; mChannel was just set from the
                    // non-null roomInfo, so the !! holds.
                    MessageCenter.joinAudioRoom(mChannel!!.id, event.joinResult.xlToken, event.joinResult.mtToken)
                } else {
                    MessageCenter.joinVideoRoom(mChannel!!.id, event.joinResult.xlToken)
                }
                ClientMessageCenter.joinRoom(mChannel!!.id)
                // Only user joins get a heartbeat.
                if (event.isUser)
                    startRoomHeart(event.isVideo)
            }
        } else {
            mChannel = event.roomInfo
            mJoinResult = event.joinResult
            mJoinEvent = event
            if (LoginChecker.RouteHelper.isLogin()) {
                ARouter.getInstance()
                        .build("/im/app")
                        .navigation()?.let {
                    (it as? IMService)?.setRoomInfo(event.roomInfo.id, event.roomInfo.groupId)
                }
                ARouter.getInstance()
                        .build("/im/app")
                        .navigation()?.let {
                    (it as? IMService)?.enterRoom()
                }
                ARouter.getInstance()
                        .build("/im/app")
                        .navigation()?.let {
                    (it as? IMService)?.joinGroup(event.roomInfo.groupId)
                }
            }
            MessageCenter.addMessageCallback(messageCallback)
            if (!event.isVideo) {
                MessageCenter.joinAudioRoom(mChannel!!.id, event.joinResult.xlToken, event.joinResult.mtToken)
            } else {
                MessageCenter.joinVideoRoom(mChannel!!.id, event.joinResult.xlToken)
            }
            ClientMessageCenter.joinRoom(mChannel!!.id)
            if (event.isUser)
                startRoomHeart(event.isVideo)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun leaveChannel(event: LeaveChannelEvent) {
        // An explicit channel id wins; otherwise the current room is used, and with neither the
        // handler returns before even updating mLogout.
        val channelId: String
        if (!event.channel.isNullOrEmpty()) {
            channelId = event.channel
        } else {
            channelId = mChannel?.id ?: return
        }
        LogUtils.d(event)
        // A non-broadcast event tears nothing down and only records the logout flag at the end.
        if (event.broadcast) {
            if (event.isVideo) {
                // Only a role of 1 in a video room closes the live for everyone.
                if (mJoinResult?.role == 1) {
                    MessageCenter.closeVideoLive(channelId)
                }
            }
            ARouter.getInstance()
                .build("/watch/watch")
                .navigation()?.let {
                (it as? WatchService)?.stopWatch()
            }
            // The server leave runs asynchronously; its consumers receive the event and the id it
            // left.
            mModel.leaveRoom(
                channelId,
                MessageCenter.getCurrentUser().userid
            ).subscribe(
                LeaveChannelSuccessConsumer(event, channelId),
                LeaveChannelErrorConsumer(event, channelId))
            ClientMessageCenter.leaveRoom(channelId)
            MessageCenter.removeMessageCallback(messageCallback)
            RoomMessageStore.clearRoom(channelId)
            MusicUtils.reset()
            // The channel is cleared here; the room left is kept for the group quit below.
            val leftRoom = mChannel
            mChannel = null
            mJoinEvent = null
            hideForegroundNotification()
            stopRoomHeart()
            if (LoginChecker.RouteHelper.isLogin()) {
                ARouter.getInstance()
                        .build("/im/app")
                        .navigation()?.let {
                    (it as? IMService)?.exitRoom()
                }
                leftRoom?.let { room ->
                    ARouter.getInstance()
                            .build("/im/app")
                            .navigation()?.let {
                        (it as? IMService)?.quitGroup(room.groupId)
                    }
                }
            }
        }
        // Recorded for every event that resolved a channel id, whether or not it was broadcast.
        this@ChatRoomService.mLogout = event.logout
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChange(loginEvent: LoginChangeEvent) {
        // On logout, a room with need_login equal to 1 is left, the float window is hidden by a
        // null-room event that showFloat handles, and the current room id is set to null.
        if (!loginEvent.login) {
            mChannel?.let { room ->
                if (room.need_login == 1) {
                    EventBus.getDefault().post(LeaveChannelEvent(true, true))
                    EventBus.getDefault().post(ShowFloatViewEvent(null))
                    ChatRoomActivity.setCurrentRoomId(null)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playMusic(event: MusicPlayEvent) {
        log("receive: $event")
        when (event.operation) {
            MusicPlayOperation.PLAY -> {
                // PLAY without a file plays nothing, yet the event is still passed to MusicUtils
                // below.
                event.file?.let {
                    MessageCenter.playMusic(it.path)
                }
            }
            MusicPlayOperation.PAUSE -> MessageCenter.pauseMusic()
            MusicPlayOperation.RESUME -> MessageCenter.resumeMusic()
            MusicPlayOperation.STOP -> MessageCenter.stopMusic()
            MusicPlayOperation.SEEK -> MessageCenter.seekMusic(event.seek)

            else -> {
            }
        }
        // Every operation except SEEK, including the empty else branch, is reported to MusicUtils.
        if (event.operation != MusicPlayOperation.SEEK) {
            MusicUtils.notifyPlayEvent(event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMessage(message: MessageBean) {
        // On this action the next track, if MusicUtils has one, is played through playMusic and
        // listeners are told the track changed on its own.
        if (message.action == MessageConstants.ACTION_USER_CONCERN) {
            MusicUtils.nextMusic()?.let {
                playMusic(MusicPlayEvent(it, MusicPlayOperation.PLAY))
                EventBus.getDefault().post(MusicAutoChanged())
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showFloat(event: ShowFloatViewEvent) {
        // Hide the float window when there is no room or it could not be shown
        event.roomInfo?.let { roomInfo ->
            ((ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService)
                ?.getFloatView() as? FloatBallLayout)?.setData(roomInfo)
            (ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService)?.show()
        } ?: (ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService)?.hide()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getAnchorInfo(event: GetPlayerEvent) {
        // The anchor's user id is what the daily task report sends for video rooms.
        mAnchorInfo = event.anchorInfo
    }

    fun startForeground() {
        // The notification is only shown while in a room.
        mChannel?.let {
            LogUtils.d("startForeground")
            mNotificationManager.showNotification(it)
        }
    }

    fun hideForegroundNotification() {
        LogUtils.d("stopForeground")
        // Passing true also removes the notification, not just the foreground state.
        stopForeground(true)
    }

    /**
     * Synchronized because the interval ticks run off the main thread (RxJava's interval uses the
     * computation scheduler by default) and write joinRoomTime there, while join and leave call
     * this on the main thread.
     */
    @Synchronized
    fun startRoomHeart(isVideo: Boolean) {
        LogUtils.d("startRoomHeart")
        // Stopping first keeps a single interval alive; stopRoomHeart zeroes joinRoomTime, so it
        // must be set after.
        stopRoomHeart()
        joinRoomTime = System.currentTimeMillis()
        mChannel?.let {
            // The return leaves startRoomHeart itself, since let is inline; without a room id no
            // heartbeat starts.
            val id = it.id ?: return
            val userId = MessageCenter.getCurrentUser().userid
            // The first tick comes 10 seconds after start and then every 10 seconds, each sending
            // a room action with the id and user id captured here.
            mHeartTask = Observable
                .interval(10L, TimeUnit.SECONDS)
                .subscribe({ tick ->
                    LogUtils.d("startRoomHeart : $tick")
                    mModel.requestRoomAction(id, userId)
                        .subscribe(HeartRoomSuccessConsumer, HeartRoomErrorConsumer)
                    // Report the daily room task once the user has stayed long enough
                    if (joinRoomTime > 0) {
                        val reportTime = System.currentTimeMillis()
                        LogUtils.d(
                            "dailyTask",
                            "report room play duration: ${reportTime - joinRoomTime}"
                        )
                        // 300000 ms is five minutes: with ticks 10 seconds apart, the report fires
                        // at the first tick past that mark, about the 30th, and zeroing
                        // joinRoomTime makes it happen once per heartbeat start.
                        if (reportTime - joinRoomTime > 300000) {
                            LogUtils.d("dailyTask", "report room play now")
                            (ARouter.getInstance().build("/mine/DailyTaskManager")
                                    .navigation() as IDailyTaskService).reportTask(
                                1,
                                userId = if (isVideo) mAnchorInfo?.userid ?: 0 else 0
                            )
                            joinRoomTime = 0
                        }
                    }
                }, HeartTickErrorConsumer)
        }
    }

    @Synchronized
    fun stopRoomHeart() {
        // Disposes and clears the handle only if it is still live; joinRoomTime is reset either
        // way.
        mHeartTask?.let {
            if (!it.isDisposed) {
                mHeartTask?.dispose()
                mHeartTask = null
            }
        }
        joinRoomTime = 0
    }

    private fun log(message: String) = LogUtils.e("ChatRoomService", message)

    /**
     * The room screen came to the front: no notification then.
     */
    fun resumeRoom() {
        hideForegroundNotification()
    }

    /**
     * The room screen went to the back while the room plays on.
     */
    fun pauseRoom() {
        startForeground()
    }

    /**
     * What the message handler reads and sets of the service.
     */
    companion object {
        fun getChatRoom(service: ChatRoomService): RoomBean? = service.mChannel

        fun getModel(service: ChatRoomService): ChatRoomModel = service.mModel

        fun getJoinEvent(service: ChatRoomService): JoinChannelEvent? = service.mJoinEvent

        fun setLogout(service: ChatRoomService, logout: Boolean) {
            service.mLogout = logout
        }
    }

    /**
     * Bound clients in the same process get the service instance itself through this binder.
     */
    inner class RoomBinder : Binder() {
        val service: ChatRoomService
            get() = this@ChatRoomService
    }

    private fun sendReport(content: String, type: Int) {
        // Without a current room or room id nothing is sent; otherwise a room token is fetched and
        // RoomTokenConsumer gets the content and type.
        mChannel?.let { room ->

            val channelId = room.id ?: return
            mModel.getRoomToken(channelId, MessageCenter.getCurrentUser().userid).subscribe(
                RoomTokenConsumer(content, type),
                ReportErrorConsumer
            )
        }
    }
}
