package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * Who holds which place in a room: the director's seat, the mic seats and the mic queue.
 */
data class RoleListResult(
    var director: SeatBean? = null,
    var seats: List<SeatBean> = emptyList(),
    var requesters: List<SyUserBean> = emptyList()
)
