/*
 * Parses incoming channel and global messages into MessageBean objects, pushes them into a
 * PublishSubject, and handles them on the Android main thread for the watch room presenter. The
 * subject is subscribed once when the object is built. A stream error adds a fresh subscription.
 * Only a few actions reach the view, and those are filtered against the presenter's current room
 * id.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.bean.MessageBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class RoomMessageCallback(private val presenter: WatchRoomPresenter) : SyMessageCallback {

    /**
     * This is declared before the init block, so it already exists when subscribeMessage runs. A
     * PublishSubject gives a subscriber only the items emitted after it subscribed.
     */
    val subject : PublishSubject<MessageBean> = PublishSubject.create<MessageBean>()

    init {

         subscribeMessage()
    }

    override fun onError(action: String, code: Int, msg: String) {

    }

    /**
     * A null message, or a null parse result, is dropped, and nothing reaches the subject.
     */
    override fun onChannelMessageReceived(fuid: Int, trid: Int, msg: String?) {
        if (msg != null) {
            var message = GsonUtils.JsonUtil.fromJson(msg, MessageBean::class.java)
            if (message != null) {
                subject.onNext(message)
            }
        }
    }

    override fun onChannelMessageSend(success: Boolean, error: String?) {

    }

    override fun onChannelJoined(channel: String, success: Boolean, error: String?) {

    }

    override fun onChannelLeved(channel: String, success: Boolean, error: String?) {

    }

    /**
     * Global messages take the same parse-and-emit path as channel messages, and type is ignored,
     * so the consumer cannot tell which callback delivered a message.
     */
    override fun onGlobalMessageReceived(type: GlobalMsgType, fuid: Int, msg: String?) {
        if (msg != null) {
            var message = GsonUtils.JsonUtil.fromJson(msg, MessageBean::class.java)
            if (message != null) {
                subject.onNext(message)
            }
        }
    }

    override fun onGlobalMessageSend(
        type: GlobalMsgType,
        success: Boolean,
        error: String?
    ) {

    }

    override fun onUserMessageReceived(fuid: Int, tuid: Int, msg: String?) {

    }

    override fun onUserMessageSend(success: Boolean, error: String?) {

    }

    override fun onLogined(success: Boolean, error: String?) {

    }

    override fun onConnectionOpened() {

    }

    override fun onConnectionClosed() {

    }

    override fun onConnectionClosing() {

    }

    override fun onConnectionFailed() {

    }

    /**
     * observeOn moves handling to the main thread so the consumers can touch the view and show
     * toasts.
     */
    private fun subscribeMessage() {
        subject.observeOn(AndroidSchedulers.mainThread())
            .subscribe(MessageConsumer(), ErrorConsumer())
    }

    inner class ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            handleError(t)
        }

        /**
         * An exception thrown inside MessageConsumer ends up here. It ends only this subscription,
         * not the subject, so the new subscription still gets later messages.
         */
        fun handleError(e: Throwable) {
            e.printStackTrace()
            // the subscription ends on error, so subscribe again
            subscribeMessage()
        }
    }

    inner class MessageConsumer : Consumer<MessageBean> {

        override fun accept(t: MessageBean) {
            handleMessage(t)
        }

        /**
         * The when has no else, so unlisted actions are ignored, and the four watch actions do
         * nothing.
         */
        fun handleMessage(message: MessageBean) {
            when (message.action) {
                // This branch applies to any channel; it is not checked against the current room.
                MessageActionIds.ACTION_SEND_GUESS_WIN -> {
                    ToastUtils.showToast("房间关闭")
                    presenter.leaveChannel(true, true)
                }
                MessageActionIds.ACTION_VIDEO_STOP_STREAMING ->{
                    // A message is shown only when it comes from another user in this room. If
                    // message.user is null, its userid is null and differs from the current
                    // user's, so the message is shown when the channel matches.
                    if (message.user?.userid!= MessageCenter.UserSession.getCurrentUser().userid && message.channel == presenter.getRoomOf()?.id) {
                        presenter.getView()?.showMessage(message)
                    }
                }
                MessageActionIds.ACTION_CHAT_ROOM_SYSTEM_MSG -> {
                    // Unlike the branch above, the sender is not checked. If getRoomOf() returns
                    // null, only a message whose channel is null matches.
                    if (message.channel == presenter.getRoomOf()?.id) {
                        presenter.getView()?.showMessage(message)
                    }
                }
                MessageActionIds.ACTION_CLEAN -> {
                    if (message.channel == presenter.getRoomOf()?.id) {
                        presenter.getView()?.showMessage(message)
                    }
                }
                MessageActionIds.ACTION_WATCH_SEND_ACTION -> {

                }

                MessageActionIds.ACTION_WATCH_SEND_SEEK -> {

                }

                MessageActionIds.ACTION_WATCH_SEND_POSITION -> {

                }

                MessageActionIds.ACTION_WATCH_UPDATE_LIST -> {

                }
            }
        }
    }
}
