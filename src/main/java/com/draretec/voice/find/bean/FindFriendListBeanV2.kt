package com.draretec.voice.find.bean

/**
 * A page of a find-friends list; recommend is the strip above the first page.
 */
data class FindFriendListBeanV2(
    var list: List<FindFriendBeanV2> = emptyList(),
    var recommend: List<FindFriendBeanV2>? = null
)
