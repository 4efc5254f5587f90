package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constant.EventCodes

/**
 * A room screen opened; the private chat screen closes on it.
 */
class ChatRoomActivityOpenListener(type: Int = EventCodes.chatRoomActivityOpenType()) : EventMessage(type)
