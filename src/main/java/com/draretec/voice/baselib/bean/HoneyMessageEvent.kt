package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constant.EventCodes

/**
 * A honey game result to show in the room.
 */
class HoneyMessageEvent(val content: String, type: Int = EventCodes.honeyMessageType()) : EventMessage(type)
