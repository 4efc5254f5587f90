/*
 * An event with no payload; its EventCodes type alone identifies it.
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constant.EventCodes

class ChipsExchangeStoreEvent(type: Int = EventCodes.chipsExchangeStoreType()) : EventMessage(type)
