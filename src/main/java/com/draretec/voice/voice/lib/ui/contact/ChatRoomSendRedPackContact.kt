/*
 * Contract for sending a room red packet. The view learns whether it succeeded, the amount and a
 * message.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView

/**
 * 发送群红包
 */
interface ChatRoomSendRedPackContact {

    interface View : BaseView {
        fun onSendRedPackResult(success: Boolean, amount: Int, msg: String)
    }

    interface Presenter {
        fun sendGroupRedPacket(nums: Int, amount: Int, ratio: Int, roomid: String)
    }
}
