package com.draretec.voice.find.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * A person of the find-friends lists: room_id is the room they are in (0 none), skill_name what
 * they play; location, distance and distance_unit where they are ("上海", "3", "km").
 */
data class FindFriendBeanV2(
    var user: SyUserBean = SyUserBean(),
    var room_id: Int = 0,
    var skill_name: String = "",
    var location: String = "",
    var distance: String = "",
    var distance_unit: String = "",
    var is_concern: Boolean = false
)
