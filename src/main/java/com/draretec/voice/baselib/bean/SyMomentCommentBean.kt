package com.draretec.voice.baselib.bean

/**
 * A comment on a moment: its writer (userinfo), text and time.
 */
data class SyMomentCommentBean(
    var commentid: Int = 0,
    var content: String = "",
    var create_time: String = "",
    var userinfo: SyUserBean? = null
)
