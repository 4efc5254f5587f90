package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constant.EventCodes

/**
 * A text message of an IM chat room or group: topic is the room or group it came to.
 */
class MiniAppMessageEvent(val topic: String, val msg: String, type: Int = EventCodes.miniAppMessageType()) : EventMessage(type)
