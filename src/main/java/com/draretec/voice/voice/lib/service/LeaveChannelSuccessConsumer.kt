/*
 * Handles a successful leave-channel response by updating MessageCenter for the channel. The
 * response body itself is never read, so the outcome depends only on the event and channel id.
 */
package com.draretec.voice.voice.lib.service

import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.LeaveChannelEvent
import io.reactivex.functions.Consumer

/**
 * Leave Channel Success Consumer
 */
class LeaveChannelSuccessConsumer(
    private val event: LeaveChannelEvent,
    private val channelId: String
) : Consumer<HttpResponse<ActionResult>> {
    
    override fun accept(t: HttpResponse<ActionResult>) {
        onLeaveResult(t)
    }
    
    private fun onLeaveResult(response: HttpResponse<ActionResult>) {
        if (event.isVideo) {
            MessageCenter.stopVideo(channelId)
        } else {
            // A non-video leave applies the broadcast flag carried by the event, so a leave can
            // keep broadcasting on.
            MessageCenter.setBroadcast(channelId, event.broadcast)
        }
    }
}
