package com.draretec.voice.fingergame.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * One game of the user: when (yyyy-MM-dd HH:mm:ss), the user's hand (r, p or s), the prize, the
 * result as shown (胜利, 失败, ...) and the opponent (none while the challenge is open).
 */
data class FingerGameRecordBean(
    var date: String? = null,
    var finger_id: String = "",
    var gift_pic: String = "",
    var result: String = "",
    var fight_user_info: SyUserBean? = null
)
