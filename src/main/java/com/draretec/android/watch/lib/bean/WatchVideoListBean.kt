package com.draretec.android.watch.lib.bean

/**
 * One page of an album's episodes.
 */
data class WatchVideoListBean(
    var total_page: Int = 0,
    var videolist: List<WatchVideoBean>? = null
)
