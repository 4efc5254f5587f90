package com.draretec.voice.order.bean

import com.draretec.voice.baselib.bean.OrderSkillBean
import com.draretec.voice.baselib.bean.SyUserBean

/**
 * A card of the order hall: a streamer and the skills of the tab's category; liveStatus 1 while
 * the streamer is in the room liveRoom.
 */
data class OrderListBean(
    var userinfo: SyUserBean = SyUserBean(),
    var skillInfo: List<OrderSkillBean>? = null,
    var liveStatus: Int = 0,
    var liveRoom: Int = 0
)
