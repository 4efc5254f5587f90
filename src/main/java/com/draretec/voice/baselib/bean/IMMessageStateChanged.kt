package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constant.EventCodes

/**
 * A private message came in or was read, so unread counts need refreshing. ChatActivity posts
 * (0, 1, null) when a chat is left.
 */
class IMMessageStateChanged(
        val unread: Int = 0,
        val read: Int = 0,
        val extra: Any? = null,
        type: Int = EventCodes.imMessageStateChangedType()
) : EventMessage(type)
