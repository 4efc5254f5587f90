package com.draretec.voice.voice.lib.ui.fragment

import android.view.View
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.message.center.lib.action.MessageActionIds as MessageConstants
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.RoomNoticeBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class RoomListFragment {

    class NoticeCallback(val fragment: RoomListFragment) : SyMessageCallback {

        val subject: PublishSubject<MessageBean> = PublishSubject.create()
        init {
            subscribeMessage()
        }

        private fun subscribeMessage() {
            // Parsing happens on the socket callback thread; observeOn moves handling to the main
            // thread so fragment lists are only touched there.
            subject.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SocketMessageConsumer<Any>(this), NoticeErrorConsumer(this))
        }

        override fun onError(action: String, code: Int, message: String) {
        }

        override fun onConnectionOpened() {
            LogUtils.log("NoticeCallback","onConnectionOpened")
        }

        override fun onConnectionClosing() {
            LogUtils.log("NoticeCallback","onConnectionClosing")
        }

        override fun onConnectionClosed() {

        }

        override fun onConnectionFailed() {
        }

        override fun onLogined(success: Boolean, error: String?) {
            LogUtils.log("NoticeCallback","onLogined${success}")
        }

        override fun onChannelJoined(channel: String, success: Boolean, error: String?) {
        }

        override fun onChannelLeved(channel: String, success: Boolean, error: String?) {
        }

        override fun onUserMessageSend(success: Boolean, error: String?) {
        }

        override fun onChannelMessageSend(success: Boolean, error: String?) {

        }

        override fun onGlobalMessageSend(type: GlobalMsgType, success: Boolean, error: String?) {

        }

        override fun onUserMessageReceived(tuid: Int, trid: Int, msg: String?) {

        }

        override fun onChannelMessageReceived(fuid: Int, tuid: Int, msg: String?) {

            LogUtils.log("NoticeCallback","onChannelMessageReceived----${msg}")
        }

        override fun onGlobalMessageReceived(type: GlobalMsgType, code: Int, msg: String?) {
            LogUtils.log("NoticeCallback","onGlobalMessageReceived----${msg}")
            // Global messages that arrive while the notice layout is not visible are dropped, not
            // queued, so they are never replayed later.
            if (fragment.noticeLayout.visibility == View.VISIBLE) {
                if (type == GlobalMsgType.GLOBAL_USER) {
                    msg?.let { it ->
                        val bean = GsonUtils.fromJson<MessageBean>(it, MessageBean::class.java)
                        LogUtils.log("NoticeCallback","onGlobalMessageReceived-- ${bean}")
                        // A message whose JSON parses to null is skipped rather than pushed into
                        // the subject.
                        bean?.let { this.subject.onNext(it) }
                    }
                }
            }
        }

        /**
         * The type parameter T is never used; every item arrives as Any and is cast to
         * MessageBean, so anything else pushed into the subject throws ClassCastException here.
         */
        class SocketMessageConsumer<T> (val noticeCallback: NoticeCallback) : Consumer<Any> {
            override fun accept(t: Any) {
                handleMessage(t as MessageBean)
            }

            fun handleMessage(messageBean: MessageBean) {
                LogUtils.log(*arrayOf<Any>("NoticeCallback", "socket message " +" $messageBean "))
                if (messageBean.action == MessageConstants.ACTION_USER_LEAVE_CHANNEL) {
                    // Only extra.type 5 carries the hour-top payload; any other leave-channel
                    // message is consumed by the return below without changing any list.
                    if (messageBean.extra != null && messageBean.extra?.type == 5) {
                        try {
                            val hourtop = messageBean.extra!!.data
                            LogUtils.log(*arrayOf<Any>("NoticeCallback", "hourTop-- " + " $hourtop "))
                            // An empty data string is skipped before parsing, leaving the current
                            // top list as it is.
                            if (hourtop.isNotEmpty()) {
                                val bean= GsonUtils.fromJson<HourTopUserBean?>(hourtop, HourTopUserBean::class.java)
                                LogUtils.log(*arrayOf<Any>("NoticeCallback", "hourTop-- " + " $bean"))
                                // A null bean or a null list throws here; the catch below swallows
                                // it, so a malformed payload only logs a stack trace.
                                bean?.list!!.let {
                                    // The list is cleared only when new entries exist, so an empty
                                    // ranking keeps the previous top users instead of blanking
                                    // them.
                                    if (it.isNotEmpty()) {
                                        noticeCallback.fragment.topList.clear()
                                        it.forEach {
                                            // Each ranked user is wrapped as the sender of a
                                            // MessageBean so it fits the same RoomNoticeBean shape
                                            // as other notices, with type 1.
                                            val  msgBean = MessageBean(from = it)
                                            noticeCallback.fragment.topList.add(RoomNoticeBean(msgBean, 1))
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    return
                }

                if (messageBean.action == MessageConstants.ACTION_USER_SILENCE) {//用户被封禁或解禁
                    // The second RoomNoticeBean argument tags the notice kind: 2 silence, 3
                    // silence cancel, 4 start streaming, 5 stop streaming, 6 vid change, 7
                    // interactive action, 8 position change.
                    noticeCallback.fragment.floatList.add(RoomNoticeBean(messageBean, 2))
                    return
                }
                if (messageBean.action == MessageConstants.ACTION_USER_SILENCE_CANCEL) {//用户被封禁或解禁
                    noticeCallback.fragment.floatList.add(RoomNoticeBean(messageBean, 3))
                    return
                }
                // Upgrade messages are consumed without adding any notice.
                if (messageBean.action == MessageConstants.ACTION_USER_UPGRADE) { //用户升级
                    return
                }

                if (messageBean.action == MessageConstants.ACTION_VIDEO_START_STREAMING) {//开始直播
                    noticeCallback.fragment.floatList.add(RoomNoticeBean(messageBean, 4))
                    return
                }
                if (messageBean.action == MessageConstants.ACTION_VIDEO_STOP_STREAMING) {//停止直播
                    // Stop streaming is the only action routed to danmakuList; the others go to
                    // floatList.
                    noticeCallback.fragment.danmakuList.add(RoomNoticeBean(messageBean, 5))
                    return
                }

                if (messageBean.action == MessageConstants.ACTION_WATCH_CHANGE_VID) {
                    noticeCallback.fragment.floatList.add(RoomNoticeBean(messageBean, 6))
                    return
                }

                if (messageBean.action == MessageConstants.ACTION_WATCH_SEND_ACTION) {//互动游戏
                    noticeCallback.fragment.floatList.add(RoomNoticeBean(messageBean, 7))
                    return
                }

                if (messageBean.action == MessageConstants.ACTION_WATCH_SEND_POSITION) {//房主位置变动
                    noticeCallback.fragment.floatList.add(RoomNoticeBean(messageBean, 8))
                    return
                }
            }
        }
    }
}
