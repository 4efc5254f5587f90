package com.draretec.voice.order.bean

import com.draretec.voice.baselib.bean.OrderSkillBean

/**
 * The skills a streamer has published.
 */
data class OrderSkillResultBean(var data: List<OrderSkillBean> = listOf())
