/*
 * Handles a failed leave-channel request with the same cleanup as the success path: a video
 * channel gets its video stopped, while any other channel has broadcasting switched off.
 */
package com.draretec.voice.voice.lib.service

import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.voice.lib.bean.LeaveChannelEvent
import io.reactivex.functions.Consumer

/**
 * Leave Channel Error Consumer
 */
class LeaveChannelErrorConsumer(
    private val event: LeaveChannelEvent,
    private val channelId: String
) : Consumer<Throwable> {
    
    override fun accept(t: Throwable) {
        onLeaveError(t)
    }
    
    private fun onLeaveError(error: Throwable) {
        if (event.isVideo) {
            MessageCenter.stopVideo(channelId)
        } else {
            // False is forced here, whereas the success consumer uses the event's own broadcast
            // value.
            MessageCenter.setBroadcast(channelId, false)
        }
    }
}
