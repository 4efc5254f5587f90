package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * A mic seat: its place and name, the user on it, and status 1 while its mic is closed.
 */
data class SeatBean(
    var position: Int = 0,
    var name: String = "",
    var status: Int = 0,
    var user: SyUserBean? = null
)
