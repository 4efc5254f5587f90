package com.draretec.voice.find.bean

import com.draretec.voice.baselib.bean.FindFriendBean

/**
 * A page of voice cards to match with.
 */
data class FindFriendListBean(var list: List<FindFriendBean>? = null)
