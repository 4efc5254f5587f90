/*
 * Contract for room red packets. getGroupRedPacket fills showRedPackList, and getRedPackRecord
 * fills showReceivedRedPack for one packet.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.voice.lib.bean.ReceivedRedPackBean

/**
 * 获取群红包
 */
interface ChatRoomGetGroupRedPackContact {

    interface View : BaseView {
        fun showRedPackList(list: List<Any>)
        fun showReceivedRedPack(received: ReceivedRedPackBean)
    }

    interface Presenter {
        fun getGroupRedPacket(channelID: String)
        fun getRedPackRecord(channelID: String, redId: String)
    }
}
