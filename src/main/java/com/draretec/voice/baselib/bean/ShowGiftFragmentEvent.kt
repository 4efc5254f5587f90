package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constant.EventCodes

/**
 * 打开送礼弹窗的事件和选中礼物人的事件
 */
class ShowGiftFragmentEvent(
        type: Int = EventCodes.showGiftFragmentType(),
        var user: SyUserBean? = null,
        var isFromSeat: Boolean = true,
        var isSelectAll: Boolean = false
) : EventMessage(type)
