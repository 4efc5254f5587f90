package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constant.EventCodes

/**
 * A game win from a web page; message is the room message as text.
 */
class WinningMessageEvent(val message: String, type: Int = EventCodes.winningMessageType()) : EventMessage(type)
