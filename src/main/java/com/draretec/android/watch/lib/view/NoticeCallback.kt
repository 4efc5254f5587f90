/*
 * Receives socket callbacks and turns global user messages, parsed from JSON, into MessageBeans
 * pushed through a PublishSubject. The subject's subscriber handles them on the main thread.
 * Construction subscribes a MessageConsumer and ErrorConsumer pair, and the error path calls
 * resubscribe to attach a new pair to the same subject. Connection, login and channel events are
 * only logged or ignored.
 */
package com.draretec.android.watch.lib.view

import android.view.View
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.bean.MessageBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

class NoticeCallback(val fragment: WatchFilmHomeFragment) : SyMessageCallback {
    override fun onConnectionOpened() {
        LogUtils.logWithTag("NoticeCallback", "onConnectionOpened")
    }

    override fun onConnectionClosing() {
        LogUtils.logWithTag("NoticeCallback", "onConnectionClosing")
    }

    override fun onConnectionClosed() {
    }

    override fun onConnectionFailed() {
    }

    override fun onGlobalMessageSend(type: GlobalMsgType, success: Boolean, error: String?) {
    }

    override fun onUserMessageReceived(fuid: Int, tuid: Int, msg: String?) {
    }

    override fun onLogined(success: Boolean, error: String?) {
        LogUtils.logWithTag("NoticeCallback", "onLogined${success}")
    }

    override fun onChannelLeved(channel: String, success: Boolean, error: String?) {
    }

    override fun onChannelJoined(channel: String, success: Boolean, error: String?) {
    }

    override fun onChannelMessageReceived(fuid: Int, trid: Int, msg: String?) {
        LogUtils.logWithTag("NoticeCallback", "onChannelMessageReceived----${msg}")
    }

    override fun onGlobalMessageReceived(type: GlobalMsgType, code: Int, msg: String?) {
        LogUtils.logWithTag("NoticeCallback", "onGlobalMessageReceived----${msg}")
        // Messages that arrive while the notice layout is hidden are dropped, not queued.
        if (WatchFilmHomeFragment.getNoticeLayoutOf(fragment).visibility == View.VISIBLE) {
            if (type == GlobalMsgType.GLOBAL_USER && msg != null) {
                // A null parse result is skipped by the let below.
                val parseObject = GsonUtils.JsonUtil.fromJson(msg, MessageBean::class.java)
                LogUtils.logWithTag("NoticeCallback", "onGlobalMessageReceived-- $parseObject")
                parseObject?.let {
                    // PublishSubject does not replay, so a message emitted while no consumer is
                    // subscribed is lost.
                    subject.onNext(parseObject)
                }
            }
        }
    }

    override fun onUserMessageSend(success: Boolean, error: String?) {
    }

    override fun onError(action: String, code: Int, msg: String) {
    }

    override fun onChannelMessageSend(success: Boolean, error: String?) {
    }

    /**
     * This is declared before init because Kotlin runs property initialisers and init blocks in
     * textual order, so the subject must exist before subscribeMessage uses it.
     */
    val subject: PublishSubject<MessageBean> = PublishSubject.create()

    init {
        subscribeMessage()
    }

    companion object {
        // lets the error consumer subscribe again after a failure
        fun resubscribe(callback: NoticeCallback) {
            callback.subscribeMessage()
        }
    }

    private fun subscribeMessage() {
        // observeOn moves consumer work onto the main thread, where the consumers modify the
        // fragment's lists.
        subject.observeOn(AndroidSchedulers.mainThread()).subscribe(MessageConsumer(this), ErrorConsumer(this))
    }
}
