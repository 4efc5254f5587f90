package com.draretec.voice.mine.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * One page of a moment's likes: the users who liked it.
 */
data class MomentLikeListBean(var list: List<SyUserBean>? = null)
