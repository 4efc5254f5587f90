package com.draretec.video.lib.ui.room

import com.draretec.voice.baselib.bean.RefreshRoomRedPack
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.RoleListResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import org.greenrobot.eventbus.EventBus

class RoomPresenter {

    //region Message Callback

    inner class WsMessageCallback : SyMessageCallback {
        /**
         * Both channel and global messages are pushed here, so room events and global events reach
         * the same consumer and are handled in arrival order.
         */
        private val subject: PublishSubject<MessageBean> = PublishSubject.create()

        /**
         * Subscribing at construction means no message is missed, since a PublishSubject does not
         * replay items sent before a subscriber attaches.
         */
        init {
            subscribeMessage()
        }

        fun getSubject(): PublishSubject<MessageBean> {
            return subject
        }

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
                val bean = GsonUtils.JsonUtil.fromJson(it, MessageBean::class.java)
                LogUtils.debug("pjf", "onChannelMessageReceived ${bean?.action ?: "null"}")
                // Messages that fail to parse into a MessageBean are dropped rather than pushed as
                // null, since RxJava rejects null items.
                bean?.let { subject.onNext(it) }
            }
        }

        override fun onGlobalMessageSend(type: GlobalMsgType, success: Boolean, error: String?) {

        }

        override fun onGlobalMessageReceived(type: GlobalMsgType, fuid: Int, msg: String?) {
            msg?.let { GsonUtils.JsonUtil.fromJson(it, MessageBean::class.java) }?.let { subject.onNext(it) }
        }

        override fun onChannelJoined(channel: String, success: Boolean, error: String?) {

        }

        override fun onChannelLeved(channel: String, success: Boolean, error: String?) {

        }

        override fun onError(action: String, code: Int, msg: String) {

        }

        private fun subscribeMessage() {
            // Socket callbacks can arrive off the main thread; switching here lets the handlers
            // touch the view directly.
            subject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(MessageConsumer(), ResubscribeErrorHandler())
        }

        inner class MessageConsumer : Consumer<MessageBean> {
            override fun accept(t: MessageBean) {
                handleMessage(t)
            }

            private fun handleMessage(bean: MessageBean) {
                // System handling runs for every action, including ones the when block below
                // ignores.
                handleSystemMessageFor(bean)

                LogUtils.debug("socket message  " + bean + " ")
                when (bean.action) {
                    //中奖提示
                    MessageActionIds.ACTION_SEND_GUESS_WIN -> {
                        // The channel is left before the event is posted, so subscribers see the
                        // room already exited.
                        leaveChannel(false)
                        EventBus.getDefault().post(bean)
                    }
                    //主播已停止推流
                    MessageActionIds.ACTION_VIDEO_STOP_STREAMING -> {
                        // A stop-streaming message about the current user is ignored, so a host
                        // does not react to its own stop event.
                        if (bean.user?.userid != MessageCenter.getUser().userid) {
                            // The channel view only gets the message when it belongs to the room
                            // being shown; the video view gets it whatever the channel.
                            if (bean.channel == mRoom?.id) {
                                getView()?.onChannelMessage(bean)
                            }

                            getView()?.onVideoMessage(bean)
                        }
                    }
                    MessageActionIds.ACTION_CHAT_ROOM_SYSTEM_MSG, MessageActionIds.ACTION_CLEAN -> {
                        if (bean.channel == mRoom?.id) {
                            getView()?.onChannelMessage(bean)
                        }
                    }
                    MessageActionIds.ACTION_WATCH_SEND_POSITION, MessageActionIds.ACTION_WATCH_SEND_ACTION -> {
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
                // An error ends the current subscription, so a new one is attached to keep later
                // messages flowing; the subject itself is terminated by onError only if that is
                // called on it, which this class never does.
                subscribeMessage()
            }
        }
    }

    //endregion

    companion object {
        /**
         * Pairs the join-room response with the role-list response so both can be consumed as one
         * result, join first.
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

        object FetchInfoErrorHandler : Consumer<Throwable> {
            override fun accept(it: Throwable?) {
                ToastUtils.show("真爱团信息获取失败")
            }
        }

        object ClaimRedPackErrorHandler : Consumer<Throwable> {
            override fun accept(it: Throwable?) {
                // The red-pack state is refreshed even when claiming fails, so the shown packet
                // matches the server's state.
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
