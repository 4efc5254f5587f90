package com.draretec.android.watch.lib.bean

/**
 * One page of the album catalogue.
 */
data class WatchAlbumListBean(
    var total_page: Int = 0,
    var list: List<WatchAlbumBean> = listOf()
)
