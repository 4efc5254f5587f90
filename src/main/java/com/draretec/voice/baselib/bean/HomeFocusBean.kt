package com.draretec.voice.baselib.bean

/**
 * A banner: type 1 opens jump as a web page, type 2 joins the room whose id is jump.
 */
data class HomeFocusBean(
    var image: String = "",
    var title: String = "",
    var jump: String = "",
    var type: Int = 0
)
