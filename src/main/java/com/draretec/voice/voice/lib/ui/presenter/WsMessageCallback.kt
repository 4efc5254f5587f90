/*
 * Receives websocket channel and global messages and parses each JSON payload into a MessageBean.
 * It pushes each bean into a PublishSubject. The subject's one subscription dispatches the bean on
 * the Android main thread to the ChatRoomPresenter's view, choosing the handler by action id. The
 * presenter's current room id filters the actions that belong to one room. All other
 * SyMessageCallback events are ignored.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.bean.SofaBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/**
 * websocket 消息接收处理
 */
class WsMessageCallback internal constructor(private val presenter: ChatRoomPresenter) : SyMessageCallback {

    /**
     * Must stay above the init block, because Kotlin runs initializers in textual order and
     * subscribeMessage needs the subject to exist. PublishSubject keeps no history, so beans
     * pushed while no observer is attached are lost.
     */
    val subject: PublishSubject<MessageBean> = PublishSubject.create<MessageBean>()

    init {
        subscribeMessage()
    }

    /**
     * An action not listed in the when has no effect. An exception thrown in the handler ends this
     * subscription and reaches the error lambda, which prints it and subscribes again so later
     * beans are still handled.
     */
    private fun subscribeMessage() {
        subject.observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val action = it.action
                    when (action) {
                        MessageActionIds.ACTION_VIDEO_STOP_STREAMING -> {
                            //只处理对方停止消息
                            val user = it.user
                            // Skips a stop-streaming message sent by the logged-in user, and
                            // treats a message with no user as coming from someone else. The watch
                            // view is told on every channel, but the room view only for the
                            // current room.
                            if (user == null || user.userid != MessageCenter.UserSession.getCurrentUser().userid) {
                                if (it.channel == presenter.room?.id) {
                                    presenter.getView()?.onRoomMessage(it)
                                }
                                presenter.getView()?.onWatchMessage(it)
                            }
                        }
                        MessageActionIds.ACTION_CHAT_ROOM_SYSTEM_MSG,
                        MessageActionIds.ACTION_CLEAN -> {
                            if (it.channel == presenter.room?.id) {
                                presenter.getView()?.onRoomMessage(it)
                            }

                        }
                        MessageActionIds.ACTION_WATCH_SEND_POSITION,
                        MessageActionIds.ACTION_WATCH_SEND_ACTION -> {
                            presenter.getView()?.onWatchMessage(it)
                        }
                        MessageActionIds.ACTION_WATCH_SEND_SEEK -> {
                            if (it.channel == presenter.room?.id) {//只处理当前房间的消息
                                // Only an extra of type 6 carries the sofa list. Its data is
                                // turned into a string and parsed as an array of SofaBean, and a
                                // null parse result updates nothing.
                                if (it.extra?.type == 6) {
                                    LogUtils.debugTag("sofa", "recieved sofa update:" + it.extra?.data.toString())
                                    val sofaList = GsonUtils.JsonUtil.fromJson(it.extra?.data.toString(), Array<SofaBean>::class.java)
                                    sofaList?.let { presenter.getView()?.updateSofaList(it.toList()) }
                                }
                            }
                        }
                        MessageActionIds.ACTION_WATCH_UPDATE_LIST -> {
                            // Reads no payload and instead asks the presenter to fetch the sofa
                            // list again.
                            presenter.getSofaList()
                        }
                    }
                }) {
                    it.printStackTrace()
                    // 出错后重新订阅
                    subscribeMessage()
                }
    }

    override fun onError(action: String, code: Int, msg: String) = Unit

    override fun onLogined(success: Boolean, error: String?) = Unit

    override fun onChannelJoined(channel: String, success: Boolean, error: String?) = Unit

    override fun onChannelLeved(channel: String, success: Boolean, error: String?) = Unit

    override fun onUserMessageReceived(fuid: Int, tuid: Int, msg: String?) = Unit

    override fun onChannelMessageSend(success: Boolean, error: String?) = Unit

    override fun onUserMessageSend(success: Boolean, error: String?) = Unit

    /**
     * A null msg or a null parse result is dropped. Otherwise the bean goes into the subject, and
     * observeOn moves its handling onto the main thread.
     */
    override fun onChannelMessageReceived(fuid: Int, trid: Int, msg: String?) {
        msg?.let {
            val bean: MessageBean? = GsonUtils.JsonUtil.fromJson(msg, MessageBean::class.java)
            bean?.let {
                subject.onNext(bean)
            }
        }
    }

    override fun onGlobalMessageSend(type: GlobalMsgType, success: Boolean, error: String?) = Unit

    /**
     * Global messages take the same path as channel messages, so both kinds reach the same action
     * switch.
     */
    override fun onGlobalMessageReceived(type: GlobalMsgType, fuid: Int, msg: String?) {
        msg?.let {
            val bean: MessageBean? = GsonUtils.JsonUtil.fromJson(msg, MessageBean::class.java)
            bean?.let {
                subject.onNext(bean)
            }
        }
    }

    override fun onConnectionOpened() = Unit

    override fun onConnectionFailed() = Unit

    override fun onConnectionClosing() = Unit

    override fun onConnectionClosed() = Unit

}
