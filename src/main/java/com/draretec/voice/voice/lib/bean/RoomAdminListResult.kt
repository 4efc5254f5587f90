package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * A page of a room's admins, and how many it has.
 */
data class RoomAdminListResult(var total: Int = 0, var list: List<SyUserBean> = emptyList())
