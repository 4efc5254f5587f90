package com.draretec.android.watch.lib.bean

/**
 * One video of a room's playing list; sent to the room as JSON when the host plays it.
 */
data class WatchPlayingBean(
    var vid: Int = 0,
    var vname: String = "",
    var albumName: String = "",
    var picUrl_16_9: String = "",
    var picUrl_16_9_big: String = "",
    var picUrl_16_10: String = "",
    var duration: Long = 0L,
    var upload_user: String = "",
    // The name shown in the list, worked out by the adapter on first bind.
    var playing_name: String? = null
)
