package com.draretec.voice.mine.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * A followed user in the follow list, and whether it is the one picked.
 */
data class MyFollowUserBean(var syUser: SyUserBean? = null, var isSelect: Boolean = false)
