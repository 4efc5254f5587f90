/*
 * Plain feed data with one step, build(), which must run after the bean is filled so that _concern
 * can reach currentUser.
 */
package com.draretec.voice.baselib.bean

/**
 * A moment in the feed: text, then a video, a voice clip or images, with the author as
 * currentUser. position is the place text the author added.
 */
data class SyMomentBean(
    var momentsid: Int = 0,
    var content: String = "",
    var create_time: String = "",
    var images: List<String>? = null,
    var video: String? = null,
    var video_cover: String? = null,
    var voice: String? = null,
    var voice_dur: String? = null,
    var position: String = "",
    var like: Boolean = false,
    var like_quantity: Int = 0,
    var comment_quantity: Int = 0,
    var streamer_roomid: Int = 0,
    var currentUser: SyUserBean? = null,
    var _concern: Boolean = false
) {

    /**
     * Readies the moment for showing: a follow made from the feed (_concern) shows on the author.
     */
    fun build() {
        // Only ever sets isConcern to true, never clears it; with no currentUser nothing changes.
        if (_concern) {
            currentUser?.isConcern = true
        }
    }
}
