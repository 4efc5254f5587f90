/*
 * An event without data; its EventCodes type code is what identifies it.
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constant.EventCodes

class OrderRefreshEvent(type: Int = EventCodes.orderRefreshType()) : EventMessage(type)
