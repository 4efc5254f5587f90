package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean

/**
 * The answer to joining a room: the caller's role there (message.center.lib Role), whether they
 * are silenced (disSay 1) or kicked (disJoin 1), the room, the user taken for a guest, and the
 * signalling (xlToken) and voice (mtToken) tokens.
 */
data class JoinRoomResut(
    var role: Int = 0,
    var disSay: Int = 0,
    var disJoin: Int = 0,
    var roomInfo: RoomBean = RoomBean(),
    var userInfo: SyUserBean? = null,
    var xlToken: String = "",
    var mtToken: String = ""
)
