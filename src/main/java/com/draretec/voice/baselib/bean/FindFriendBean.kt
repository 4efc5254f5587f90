package com.draretec.voice.baselib.bean

/**
 * A voice card of the find-friend page.
 */
data class FindFriendBean(
    var user: SyUserBean = SyUserBean(),
    var voice_url: String = "",
    var voice_duration: Int = 0
)
