package com.draretec.voice.mine.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * A comment ("1") or a like ("2") on one of the user's moments: who did it, what they wrote, when,
 * how many there are still unread, and the moment it is on.
 */
data class MomentMsgBean(
    var type: String = "",
    var userinfo_comment: SyUserBean? = null,
    var comment_content: String = "",
    var interact_count: Int = 0,
    var interact_time: String = "",
    var moment: Moment? = null
) {

    /**
     * The moment as the inbox shows it: its first picture or video cover, else its text.
     * interact_status "1": others may comment on it, "0": comments closed.
     */
    data class Moment(
        var momentsid: Int = 0,
        var content: String = "",
        var pic_1: String? = null,
        var video_cover: String? = null,
        var interact_status: String = "1"
    )
}
