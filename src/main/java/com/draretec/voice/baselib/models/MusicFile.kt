package com.draretec.voice.baselib.models

/**
 * A music file the room can play; size is the text shown for it (e.g. "3.2M").
 */
data class MusicFile(
    var mediaId: Long = 0,
    var title: String = "",
    var artist: String = "",
    var size: String = ""
)
