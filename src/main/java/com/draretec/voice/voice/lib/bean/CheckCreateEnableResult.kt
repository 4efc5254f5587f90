package com.draretec.voice.voice.lib.bean

/**
 * What the user may still create or manage: rooms to create (-1 none left), rooms they admin,
 * film rooms to create, and the kind of creator (1 union, 2 personal).
 */
data class CheckCreateEnableResult(
    var canCreateRoomNum: Int = -1,
    var canAdminRoomNum: Int = 0,
    var canCreateMovie: Int = 0,
    var createRoomType: Int = 0
)
