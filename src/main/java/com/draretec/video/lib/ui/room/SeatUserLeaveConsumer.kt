/*
 * Handles seat messages, acting only on ACTION_UP_MIC messages that carry a user. If that user is
 * the director, the mic view refreshes. Otherwise each speaker seat holding that user is refreshed
 * by its index.
 */
package com.draretec.video.lib.ui.room

import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean

import io.reactivex.functions.Consumer

class SeatUserLeaveConsumer(private val subscriber: RoomPresenter.MessageSubscriber) : Consumer<Any> {
    override fun accept(obj: Any) {
        handleSeatUserLeave(obj as MessageBean)
    }

    private fun handleSeatUserLeave(messageBean: MessageBean) {
        if (messageBean.action == MessageActionIds.ACTION_UP_MIC) {
            messageBean.user?.let { user ->
                val userid = user.userid
                if (userid == subscriber.presenter.getDirector().user?.userid) {
                    subscriber.presenter.view?.refreshMic()
                } else {
                    // Scans the whole list without stopping at the first hit, so every seat
                    // matching the user is refreshed.
                    subscriber.presenter.getSpeakers().forEachIndexed { index, seatBean ->
                        if (seatBean.user?.userid == user.userid) {
                            subscriber.presenter.view?.refreshSeat(index)
                        }
                    }
                }
            }
        }
    }

}
