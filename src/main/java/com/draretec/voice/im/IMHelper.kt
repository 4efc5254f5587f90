/*
 * Wraps the Hyphenate client (EMClient) as the app's IMService, which ARouter resolves under the
 * path below. onCreate must run first, and only in the main process: it configures and initialises
 * the client, then adds one message listener and one connection listener. Chat room and group
 * calls go straight to the SDK managers, and mGroups maps app channels to IM chat room ids for
 * sendMessageInChatRoom. Incoming room and group text is reposted on EventBus as
 * MiniAppMessageEvent, and other messages post IMMessageStateChanged. A disconnect with code 206
 * clears the stored session and posts a logged-out LoginChangeEvent.
 */
package com.draretec.voice.im

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hyphenate.EMCallBack
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMMessageListener
import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMChatRoom
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMOptions
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.exceptions.HyphenateException
import com.hyphenate.util.EMLog
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.bean.IMMessageStateChanged
import com.draretec.voice.baselib.bean.LoginChangeEvent
import com.draretec.voice.baselib.bean.MiniAppMessageEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.IMService
import com.draretec.voice.baselib.provider.route.MessageCenterService
import com.draretec.voice.baselib.provider.route.StatsService
import com.draretec.voice.baselib.util.ActivityStack
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.im.manager.EaseNotifier
import com.draretec.voice.im.utils.ImUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

@Route(path = "/im/app")
class IMHelper : IMService() {

    companion object {
        /**
         * Set in onCreate and stays null outside the main process, which is why MessageListener
         * calls it with ?.
         */
        @JvmStatic
        var notifier: EaseNotifier? = null

        /**
         * Channel id to IM chat room id, filled by bindChatRoom and read only by
         * sendMessageInChatRoom. It lives in the companion object, so every instance shares it.
         */
        private val mGroups = mutableMapOf<String, String>()

        // The IM group of the room the user is in, from setRoomInfo until exitRoom.
        private var mGroupId: String? = null
    }

    override fun onCreate(application: Application) {
        val context: Context = application
        // In any other process nothing is set up, so the SDK is never initialised and no listeners
        // exist there.
        if (AppUtil.inMainProcess(context)) {
            // The client is configured and initialised before any listener is added to it.
            initEaseMod(application)
            initNotifier(context)
            registerMessageListener()

            //注册连接监听
            registerConnectListener()
        }
    }

    private fun registerConnectListener() {
        val listener = ConnectionListener()
        EMClient.getInstance().addConnectionListener(listener)
    }

    private fun initEaseMod(application: Application) {
        LogUtils.d("IMHelper initEaseMod")
        //初始化EaseMod
        val options = EMOptions()
        // With auto login off, a session starts only when ImUtils.login() is called, as
        // joinChatRoom, enterRoom and joinGlobleChatRoom do.
        options.setAutoLogin(false) //手动登陆
        options.setRequireAck(true) // 需要发送已读回执
        options.setRequireDeliveryAck(true) // 需要发送消息送达的回执

        // 当前设置autoAcceptInvitation为true表示加好友无需认证，互为好友。
        options.setAcceptInvitationAlways(false)
        // 表示设置自动同意加群邀请

        options.setAutoAcceptGroupInvitation(false)

        // A group's local messages are kept after the group is left.
        options.setDeleteMessagesAsExitGroup(false)

        options.allowChatroomOwnerLeave(true)

        options.setAutoTransferMessageAttachments(true)
        //设置自动下载缩略图
        //      参数true 自动下载， 如果为false，需要手动调用EMClient.getInstance().chatManager().downloadThumbnail(EMMessage);下载 。   默认为true
        //参数true 自动下载， 如果为false，需要手动调用EMClient.getInstance().chatManager().downloadThumbnail(EMMessage);下载
        //默认为true
        options.setAutoDownloadThumbnail(true)
        // 设置小米推送 appid 和 appkey
        options.setMipushConfig(AppConfig.AnalyticsConfig.getMiPushAppId(), AppConfig.AnalyticsConfig.getMiPushAppKey())
        // Push goes through the Mi push id and key set above, not FCM.
        options.setUseFCM(false)
        EMClient.getInstance().init(application, options)
        // SDK debug logging is switched on only when the app config reports a debug build.
        if (AppConfig.AnalyticsConfig.isDebug()) {
            EMClient.getInstance().setDebugMode(true)
            EMLog.debugMode = true
        }
    }

    private fun initNotifier(context: Context) {
        notifier = EaseNotifier(context)
    }

    private fun registerMessageListener() {
        val listener = MessageListener()
        EMClient.getInstance().chatManager().addMessageListener(listener)
    }

    /**
     * Joins the main room and then the sub room, and each join calls ImUtils.login() first.
     */
    override fun loginEM() {
        joinChatRoom(AppConfig.AnalyticsConfig.getMainChatRoomId())
        joinChatRoom(AppConfig.AnalyticsConfig.getSubChatRoomId())
    }

    override fun joinChatRoom(roomID: String) {
        ImUtils.login()
        // The join is asynchronous, and JoinChatRoomCallback only logs its outcome.
        EMClient.getInstance().chatroomManager().joinChatRoom(roomID, JoinChatRoomCallback())
    }

    override fun logoutEM() {
        // Leaves the same two rooms that loginEM joins, but does not end the IM session.
        leaveChatRoom(AppConfig.AnalyticsConfig.getMainChatRoomId())
        leaveChatRoom(AppConfig.AnalyticsConfig.getSubChatRoomId())
    }

    override fun leaveChatRoom(roomID: String) {
        EMClient.getInstance().chatroomManager().leaveChatRoom(roomID)
    }

    override fun sendMessageInChatRoom(msg: String, roomID: String) {
        // Falls back to the main chat room when the channel was never bound or is bound to an
        // empty id. Example: after bindChatRoom("a", "r1"), roomID "a" sends to "r1", and roomID
        // "b" sends to the main room.
        val chatRoomId = if (mGroups[roomID].isNullOrEmpty()) {
            AppConfig.AnalyticsConfig.getMainChatRoomId()
        } else {
            mGroups[roomID]
        }
        LogUtils.d("sendMessageInChatRoom msg=$msg  roomId=$chatRoomId")
        val message = EMMessage.createTxtSendMessage(msg, chatRoomId)
        message.chatType = EMMessage.ChatType.ChatRoom
        //设置回调
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                LogUtils.d("huanxin", " IMHelper  ChatRoom  onSuccess ")
            }

            override fun onProgress(progress: Int, status: String?) {
                LogUtils.d("huanxin", "IMHelper  ChatRoom  onProgress " + progress + " " + status)
            }

            override fun onError(code: Int, error: String?) {
                LogUtils.d("huanxin", "IMHelper  ChatRoom  onError " + code + " " + error)
                // Code 201 rejoins through joinChatRoom, which logs in first. Any other error
                // rejoins the same room without logging in. Either way, this handler does not send
                // the failed message again.
                when (code) {
                    201 -> {
                        if(chatRoomId != null) {
                            joinChatRoom(chatRoomId)
                        }
                    }
                    else -> {
                        EMClient.getInstance().chatroomManager().joinChatRoom(chatRoomId, JoinRetryCallback())
                    }
                }
            }
        })
        // Sending is asynchronous, and the result comes back through the status callback set
        // above.
        EMClient.getInstance().chatManager().sendMessage(message)
    }


    /**
     * This is a blocking SDK call, and a failure reaches the caller as HyphenateException.
     */
    @Throws(HyphenateException::class)
    override fun joinGroup(roomID: String) {
        EMClient.getInstance().groupManager().joinGroup(roomID)
    }

    @Throws(HyphenateException::class)
    override fun leaveGroup(roomID: String) {
        EMClient.getInstance().groupManager().leaveGroup(roomID)
    }

    /**
     * Unlike sendMessageInChatRoom, roomID is used as the group id as given, with no channel
     * mapping and no status callback.
     */
    override fun sendMessageInGroup(msg: String, roomID: String) {
        val message = EMMessage.createTxtSendMessage(msg, roomID)
        message.chatType = EMMessage.ChatType.GroupChat
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * Only starts the IM session and joins no chat room.
     */
    override fun joinGlobleChatRoom() {
        ImUtils.login()
    }

    override fun leaveGlobleChatRoom() {
        ImUtils.logout()
    }

    override fun logout() {
        ImUtils.logout()
    }

    /**
     * roomId is not stored; only groupId is kept.
     */
    override fun setRoomInfo(roomId: String, groupId: String) {
        mGroupId = groupId
    }

    /**
     * A room's IM group can only be joined with a session, so one is started here.
     */
    override fun enterRoom() {
        ImUtils.login()
    }

    /**
     * Forgets the room; its IM group is left by quitGroup.
     */
    override fun exitRoom() {
        mGroupId = null
    }

    /**
     * Unlike leaveGroup, a failure is only logged: leaving a group one is not in changes nothing.
     */
    override fun quitGroup(groupId: String) {
        try {
            leaveGroup(groupId)
        } catch (e: HyphenateException) {
            LogUtils.e("huanxin", "quitGroup $groupId error: ${e.message}")
        }
    }

    /**
     * A later bind for the same channel replaces the earlier id.
     */
    override fun bindChatRoom(channel: String, emRoomID: String) {
        mGroups[channel] = emRoomID
    }

    /**
     * Used by joinChatRoom. Like JoinRetryCallback, it only logs and never retries.
     */
    private class JoinChatRoomCallback : EMValueCallBack<EMChatRoom> {
        override fun onSuccess(value: EMChatRoom?) {
            onJoined(value)
        }

        fun onJoined(room: EMChatRoom?) {
            LogUtils.d("huanxin", "join Chatroom onSuccess")
        }


        override fun onError(error: Int, errorMsg: String?) {
            LogUtils.e("huanxin", "join Chatroom error: $error, $errorMsg")
        }
    }

    private class JoinRetryCallback : EMValueCallBack<EMChatRoom> {
        override fun onSuccess(value: EMChatRoom?) {
            onJoined(value)
        }

        fun onJoined(room: EMChatRoom?) {
            LogUtils.d("huanxin", "join Chatroom onSuccess")
        }


        override fun onError(error: Int, errorMsg: String?) {
            LogUtils.e("huanxin", "join Chatroom error: $error, $errorMsg")
        }
    }

    //连接监听
    private class ConnectionListener : EMConnectionListener {
        /**
         * A reconnect triggers no action.
         */
        override fun onConnected() {
        }

        override fun onDisconnected(error: Int) {
            // Moves handling onto the Android main thread, so the logout steps and EventBus posts
            // below run there rather than on the listener's calling thread.
            Observable.just(error)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ErrorConsumer(error))
        }
    }

    /**
     * ConnectionListener passes the same error value both as code and as the emitted item, so the
     * two always match.
     */
    private class ErrorConsumer constructor(private val code: Int) : Consumer<Int> {
        override fun accept(t: Int?) {
            handleConnectError(t)
        }

        private fun handleConnectError(integer: Int?) {

            LogUtils.e("huanxin error = $integer")
            // Only 206 and 207 are acted on, and every other code is only logged.
            when (code) {
                207 -> {
                    // Ends the IM session but keeps the stored user, token and IM credentials.
                    ImUtils.logout()
                }
                206 -> {
                    // Read before the stored user is removed below, so its user id can still go
                    // into the stats event.
                    val userBean = SpManager.getCurrentUserInfo()
                    ImUtils.logout()
                    // Clears the access token, the stored user and the saved IM user name and
                    // password, so no later automatic IM login can reuse them.
                    SpManager.setAccessToken("")
                    SpManager.removeCurrentUserInfo()
                    SpManager.setEmUserName("")
                    SpManager.setEmPwd("")
                    val reason: String
                    // Example: a stored user whose userid is 42 gives "42" followed by the fixed
                    // suffix, and no stored user gives "-1" followed by the same suffix.
                    reason = if (userBean == null) {
                        "-1多设备登录"
                    } else {
                        "${userBean.userid}多设备登录"
                    }

                    val map = mapOf("reason" to "多设备登录", "extra" to reason)
                    (ServiceRouter.getService("/anaylis/stats") as? StatsService)?.onEvent("logout_event", map)
                    (ARouter.getInstance().build("/messagecenter/update").navigation() as? MessageCenterService)
                            ?.updateUser(SyUserBean())

                    LogUtils.d("ChatRoomFragment", "IMHelper")
                    // Tells subscribers the user is now logged out.
                    EventBus.getDefault().post(LoginChangeEvent(false))
                }
            }
        }
    }

    //消息监听
    private class MessageListener : EMMessageListener {
        override fun onMessageReceived(messages: List<EMMessage>) {
            messages.forEach { message ->
                LogUtils.d("huanxin size = " + messages.size + " message =" + message)
                // Room and group messages are treated as text and reposted with their target id as
                // the topic, so subscribers can tell rooms apart.
                if (message.chatType == EMMessage.ChatType.ChatRoom || message.chatType == EMMessage.ChatType.GroupChat) {
                    val txtMsg = message.body as EMTextMessageBody
                    LogUtils.d("huanxin", txtMsg.message)
                    EventBus.getDefault().post(MiniAppMessageEvent(topic = message.to, msg = txtMsg.message))
                    // This return moves on to the next message in the same batch.
                    return@forEach
                } else {
                    // Any other message, including one-to-one chat, only signals subscribers that
                    // message state changed.
                    EventBus.getDefault().post(IMMessageStateChanged())
                    LogUtils.d(" topActivity = ${ActivityStack.getActivityList()}")
                    // A notification is raised only for one-to-one chat and only when
                    // ActivityStack holds no activity.
                    if (ActivityStack.getActivityList().size == 0 && message.chatType == EMMessage.ChatType.Chat) {
                        notifier?.onNewMessage(message)
                    }
                }
            }
        }

        /**
         * Status changes are only logged.
         */
        override fun onMessageChanged(message: EMMessage, change: Any) {
            //消息状态变动
            LogUtils.d("change:")
            LogUtils.d("change:$change")
        }

        override fun onCmdMessageReceived(messages: List<EMMessage>) {
            // Command messages are only logged, and their action triggers nothing.
            for (message: EMMessage in messages) {
                LogUtils.d("receive command message")
                //获取透传消息
                val cmdMsgBody = message.body as EMCmdMessageBody
                val action = cmdMsgBody.action()

                LogUtils.d(String.format("Command：action:%s,message:%s", action, message.toString()))
            }
        }

        /**
         * Delivery, read and recall events are accepted and ignored.
         */
        override fun onMessageDelivered(message: List<EMMessage>) {
            //消息送达回调
        }

        override fun onMessageRead(messages: List<EMMessage>) {
            //消息已读回执
        }

        override fun onMessageRecalled(messages: List<EMMessage>) {
            //消息被撤回
        }

    }

}
