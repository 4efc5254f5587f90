/*
 * Only holds the listener type that a barrage tap reports through, with the tapped message.
 */
package com.draretec.voice.voice.lib.danmaku

import com.draretec.voice.message.center.lib.bean.MessageBean

/**
 * The room's barrage.
 */
class DanmakuManager {

    /**
     * A tap on a barrage, with the message it shows.
     */
    interface DanmakuClickListener {
        fun onClick(danmaku: MessageBean?)
    }
}
