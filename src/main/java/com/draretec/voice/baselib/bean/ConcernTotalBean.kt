package com.draretec.voice.baselib.bean

/**
 * How many the user follows, how many follow the user, and how many visited the home page.
 */
data class ConcernTotalBean(
    var concern_total: Int = 0,
    var fans_total: Int = 0,
    var track_live: Int = 0
)
