/*
 * Reacts only to the headset-plug broadcast. The state extra is 0 when unplugged, and also when it
 * is missing; either case switches the speaker on.
 */
package com.draretec.voice.voice.lib.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.draretec.voice.baselib.provider.SpManager

/**
 * The room plays on the speaker while no headset is plugged in.
 */
class HeadSetReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_HEADSET_PLUG) {
            SpManager.setSpeakerOpened(intent.getIntExtra("state", 0) == 0)
        }
    }
}
