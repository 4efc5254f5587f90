package com.draretec.video.lib.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * The host's live of a video room: live 1 while the host streams, the host, and the cover shown
 * over the player.
 */
data class VideoLiveBean(
    var live: Int = 0,
    var anchor: SyUserBean? = null,
    var cover: String = ""
)
