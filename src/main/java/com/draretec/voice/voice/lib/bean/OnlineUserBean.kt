package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * One page of the users in a room, and how many are in it.
 */
data class OnlineUserBean(var data: List<SyUserBean> = emptyList(), var total: Long = 0)
