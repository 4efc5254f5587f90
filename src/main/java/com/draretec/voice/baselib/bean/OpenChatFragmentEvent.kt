package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constant.EventCodes

/**
 * 开始聊天界面的事件
 */
class OpenChatFragmentEvent(type: Int = EventCodes.openChatFragmentType(), var emId: String, var syUserBean: SyUserBean?) : EventMessage(type)
