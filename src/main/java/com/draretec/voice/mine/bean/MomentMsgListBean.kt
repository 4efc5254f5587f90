package com.draretec.voice.mine.bean

/**
 * One page of the comments and likes on the user's moments.
 */
data class MomentMsgListBean(var list: List<MomentMsgBean>? = null)
