/*
 * Ignores the intent's action and checks connectivity on every broadcast it receives. When the
 * device is connected it asks the message center to reconnect, passing false; while offline it
 * does nothing.
 */
package com.draretec.voice.voice.lib.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.message.center.lib.MessageCenter

/**
 * Back on the network, the room signalling logs in again if it lost its login.
 */
class NetworkConnectChangedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (NetworkUtils.isConnected()) {
            MessageCenter.reconnect(false)
        }
    }
}
