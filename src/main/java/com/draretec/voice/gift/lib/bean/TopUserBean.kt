package com.draretec.voice.gift.lib.bean

/**
 * A user on a gift board, with the beans (sum) that put them there.
 */
data class TopUserBean(
    var userid: Int = 0,
    var username: String = "",
    var avatar_imgurl: String = "",
    var avatarbox: Int = 0,
    var gender: Int = 0,
    var age: Int = 0,
    var level: Int = 0,
    var is_streamer: Int = 0,
    var streamer_level: Int = 0,
    var sum: Long = 0
)
