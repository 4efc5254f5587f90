package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * A room red packet: its id, sender, beans in all and how many of its shares are left.
 */
data class RedPackBean(
    var redbag_id: String = "",
    var user: SyUserBean? = null,
    var amount: Int = 0,
    var nums: Int = 0,
    var left: Int = 0
)
