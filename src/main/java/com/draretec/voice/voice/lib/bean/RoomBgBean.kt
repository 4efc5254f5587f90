package com.draretec.voice.voice.lib.bean

/**
 * A room background to choose: its name, picture (a url, else the drawable roomBg) and whether it
 * is the chosen one.
 */
data class RoomBgBean(
    var id: Int = 0,
    var name: String = "",
    var background_img: String = "",
    var roomBg: Int = 0,
    var isSelect: Boolean = false
)
