package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.RoomBean

/**
 * One page of rooms and how many pages there are.
 */
data class RoomListResult(var data: List<RoomBean> = emptyList(), var pageCount: Int = 0)
