/*
 * Turns the leave-room broadcast into two bus events: a real leave, then the float ball hidden.
 */
package com.draretec.voice.voice.lib.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.draretec.voice.voice.lib.bean.LeaveChannelEvent
import com.draretec.voice.voice.lib.bean.ShowFloatViewEvent
import org.greenrobot.eventbus.EventBus

/**
 * The room notification's leave action: the room is left and its float ball goes.
 */
class ChatRoomBroadcastReceiver : BroadcastReceiver() {

    companion object {
        /**
         * The notification's leave intent carries this action; any other action is ignored.
         */
        const val ACTION_LEAVE_ROOM = "com.draretec.voice.voice.lib.LEAVE_ROOM"
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_LEAVE_ROOM) {
            EventBus.getDefault().post(LeaveChannelEvent(true))
            // Posted after the leave; null means no room's ball is shown.
            EventBus.getDefault().post(ShowFloatViewEvent(null))
        }
    }
}
