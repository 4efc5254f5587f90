package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constant.EventCodes

/**
 * The comment count of the moment at position in the feed named by dataType (a MomentType from
 * value) is now number.
 */
class CommentUpdateEvent(
        val dataType: String,
        val number: Int,
        val position: Int,
        type: Int = EventCodes.commentUpdateType()
) : EventMessage(type)
