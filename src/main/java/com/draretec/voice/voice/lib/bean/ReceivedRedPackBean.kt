package com.draretec.voice.voice.lib.bean

/**
 * The result of grabbing a room red packet: how many are left in it, who sent it and the beans
 * got (0 when nothing was got).
 */
data class ReceivedRedPackBean(var redbag_nums: Int = 0, var owner_id: Int = 0, var coins: Int = 0)
