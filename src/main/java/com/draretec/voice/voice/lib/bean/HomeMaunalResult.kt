package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.RoomBean

/**
 * The rooms picked by hand for the top of a category's list.
 */
data class HomeMaunalResult(var list: List<RoomBean> = emptyList())
