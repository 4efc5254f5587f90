package com.draretec.android.watch.lib.bean

/**
 * One film album of the catalogue; its episodes are listed by pid.
 */
data class WatchAlbumBean(
    var pid: Int = 0,
    var albumName: String = "",
    var picUrl_16_9: String = "",
    var picUrl_16_9_big: String = "",
    var picUrl_16_10: String = "",
    var upload_user: String = ""
)
