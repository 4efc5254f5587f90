package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * The streamers on top of this hour's board, first first.
 */
data class HourTopUserBean(val list: List<SyUserBean>? = null)
