package com.draretec.voice.voice.lib.bean

/**
 * How many the user follows, how many follow the user, and how many visited the home page.
 */
data class ConcernTotalResult(
    var concern_total: Int = 0,
    var fans_total: Int = 0,
    var track_total: Int = 0
)
