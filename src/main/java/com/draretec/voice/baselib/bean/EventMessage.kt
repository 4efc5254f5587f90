package com.draretec.voice.baselib.bean

/**
 * An event on EventBus; type is one of the EventCodes.
 */
open class EventMessage(val type: Int)
