/*
 * Handles a room-token response by giving its mtToken to MessageCenter in a slot chosen by the
 * action string. ACTION_EDIT_LOVE_TEAM uses slot 1 and also sets the flag from mode, while
 * ACTION_EMOJI and ACTION_CLOSE_DIRECTOR_MIC both use slot 2.
 */
package com.draretec.voice.voice.lib.service

import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.RoomTokenResult
import io.reactivex.functions.Consumer

/**
 * Room Token Consumer
 */
class RoomTokenConsumer(
    private val action: String,
    private val mode: Int
) : Consumer<HttpResponse<RoomTokenResult>> {
    
    override fun accept(t: HttpResponse<RoomTokenResult>) {
        handleRoomToken(t)
    }
    
    private fun handleRoomToken(response: HttpResponse<RoomTokenResult>) {
        val tokenResult = response.data
        // A response with no data changes nothing.
        if (tokenResult == null) return
        
        // Any action other than these three is ignored, even if a token was returned.
        when {
            action == MessageActionIds.ACTION_EDIT_LOVE_TEAM -> {
                MessageCenter.setToken(1, tokenResult.mtToken)
                // The flag is true only when mode is 1; for example, a mode of 0 or 2 sets it to
                // false.
                MessageCenter.setFlag(mode == 1)
            }
            action == MessageActionIds.ACTION_EMOJI -> {
                MessageCenter.setToken(2, tokenResult.mtToken)
            }
            action == MessageActionIds.ACTION_CLOSE_DIRECTOR_MIC -> {
                MessageCenter.setToken(2, tokenResult.mtToken)
            }
        }
    }
}
