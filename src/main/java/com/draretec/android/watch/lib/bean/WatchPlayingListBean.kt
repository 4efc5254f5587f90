package com.draretec.android.watch.lib.bean

/**
 * A room's playing list and the video it plays now (vid 0 when none is set).
 */
data class WatchPlayingListBean(
    var video_list: List<WatchPlayingBean>? = null,
    var current_video: WatchPlayingBean = WatchPlayingBean()
)
