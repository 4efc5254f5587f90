/*
 * A payload-free event, identified only by its default EventCodes type code.
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constant.EventCodes

class DailyTaskRefreshEvent(type: Int = EventCodes.dailyTaskRefreshType()) : EventMessage(type)
