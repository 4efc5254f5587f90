package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constant.EventCodes

/**
 * 开始聊天界面的事件
 */
class OpenChatFragmentEvent(type: Int = EventCodes.openChatFragmentType(), var emId: String, var syUserBean: SyUserBean?) : EventMessage(type) {

    /**
     * The message list's names: the IM conversation id is the other user's IM name.
     */
    constructor(conversationId: String, user: SyUserBean?) : this(emId = conversationId, syUserBean = user)
}
