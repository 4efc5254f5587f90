/*
 * Turns message callbacks into a stream. onMessage pushes each message with an action into a
 * PublishSubject, and one subscription moves them to the main thread, where MessageHandler or
 * ErrorLogConsumer handles them. The subscription is made in the constructor, and retry adds a
 * fresh one.
 */
package com.draretec.voice.voice.lib.service

import com.draretec.voice.client.message.lib.callback.MessageCallback
import com.draretec.voice.message.center.lib.bean.MessageBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/**
 * The room service's ear on the room signalling: every message goes to MessageHandler on the main
 * thread; after an error the handler is subscribed again.
 */
class MessageSubscriber(private val service: ChatRoomService) : MessageCallback {

    /**
     * A PublishSubject only passes on what arrives while someone is subscribed, so nothing is
     * replayed to a new subscription.
     */
    private val subject: PublishSubject<MessageBean> = PublishSubject.create()

    init {
        subscribe()
    }

    fun getService(): ChatRoomService = service

    private fun subscribe() {
        subject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(MessageHandler(this), ErrorLogConsumer(this))
    }

    /**
     * A message without an action says nothing to the room, so it is not handled.
     */
    override fun onMessage(messageList: List<MessageBean>) {
        messageList.filter { it.action.isNotEmpty() }.forEach { subject.onNext(it) }
    }

    companion object {
        fun retry(subscriber: MessageSubscriber) {
            subscriber.subscribe()
        }

        /**
         * A message of the signalling without a room is one of the room the service is in.
         */
        fun updateMessageState(subscriber: MessageSubscriber, bean: MessageBean) {
            // A null or an empty channel both count as missing; if the service has no room, the
            // channel becomes null.
            if (bean.channel.isNullOrEmpty()) {
                bean.channel = ChatRoomService.getChatRoom(subscriber.service)?.id
            }
        }
    }
}
